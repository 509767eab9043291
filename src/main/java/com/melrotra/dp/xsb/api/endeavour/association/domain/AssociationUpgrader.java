/*
 * Moves association data once from the old store into AssocStore, guarded by a flag in the global
 * config. upgrade checks the flag and, if it is unset, passes every edge string from OldAssocInfo
 * to processEdge, which parses it into two vertices and a labeled edge. The flag is saved only
 * after all edges are processed.
 */
package com.melrotra.dp.xsb.api.endeavour.association.domain;

import com.catalogic.ecx.orientdb15.OldAssocInfo;
import com.melrotra.dp.xsb.api.endeavour.association.type.AssocEdge;
import com.melrotra.dp.xsb.api.endeavour.association.type.AssocVertex;
import com.melrotra.dp.xsb.persistence.dao.ProductConfigDAO;
import com.melrotra.dp.xsb.persistence.dto.GlobalConfigDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssociationUpgrader
{
	private static final Logger logger = LoggerFactory.getLogger(AssociationUpgrader.class);

	@Autowired
	private ProductConfigDAO productConfigDAO;

	@Autowired
	private OldAssocInfo oldAssocInfo;

	@Autowired
	private AssocStore assocStore;

	// Edge format: outType<>outId<>outName<>inType<>inId<>inName<>label
	private void processEdge(String edge)
	{
		// Fewer than seven parts throws ArrayIndexOutOfBoundsException; this includes a trailing
		// empty field, which split discards. Parts after the seventh are ignored. For example,
		// A<>1<>x<>B<>2<>y<>L gives vertices (A,1,x) and (B,2,y) joined by an edge labeled L.
		String comps[] = edge.split("<>");

		String outType = comps[0];
		String outId = comps[1];
		String outName = comps[2];
		String inType = comps[3];
		String inId = comps[4];
		String inName = comps[5];
		String label = comps[6];

		AssocVertex outV = new AssocVertex(outType, outId, outName);
		AssocVertex inV = new AssocVertex(inType, inId, inName);

		// Both endpoints are created before the edge that references them.
		assocStore.createVertex(outV);
		assocStore.createVertex(inV);
		assocStore.createEdge(new AssocEdge(outV, inV, label));
	}

	private void moveAssociationsToNewFormat()
	{
		for (String edge : oldAssocInfo.listAllEdges())
		{
			logger.info("Processing the edge: " + edge);
			processEdge(edge);
		}
	}

	public void upgrade()
	{
		logger.info("Checking if associations need to be moved to new database format...");
		GlobalConfigDTO globalConfig = productConfigDAO.getGlobalConfig();
		if (globalConfig.assocMovedToNewFormat())
		{
			logger.info("graph database is already in new format");
			return;
		}

		logger.info("Will move associations to new database format");
		moveAssociationsToNewFormat();

		// This is set only after every edge has moved, so an exception during the move leaves the
		// flag false and the next call reruns the whole migration.
		globalConfig.setAssocMovedToNewFormat(true);
		productConfigDAO.updateGlobalConfig(globalConfig);
	}

}
