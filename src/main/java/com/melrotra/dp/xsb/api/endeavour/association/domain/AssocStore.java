/*
 * Stores resource vertices and labelled edges in an embedded OrientDB graph, and backs up and
 * restores that graph through local copies, rsync over ssh, or an external cloud script. Every
 * public graph operation wraps its work in a task and hands it to one single-thread executor, then
 * blocks on the Future, so the shared graph is only touched from that one thread. openDb must run
 * first: it sets the graph and graphdbUrl, which both the tasks and the restore methods read.
 * closeDb shuts the graph down and then the executor, so no call can follow it.
 */
package com.melrotra.dp.xsb.api.endeavour.association.domain;

import com.orientechnologies.orient.core.db.ODatabaseRecordThreadLocal;
import com.melrotra.dp.xsb.api.endeavour.association.exception.AssocEdgeDoesNotExistException;
import com.melrotra.dp.xsb.api.endeavour.association.exception.AssocVertexDoesNotExistException;
import com.melrotra.dp.xsb.api.endeavour.association.messages.LogMessages;
import com.melrotra.dp.xsb.api.endeavour.association.resource.ActionResult;
import com.melrotra.dp.xsb.api.endeavour.association.type.AssocEdge;
import com.melrotra.dp.xsb.api.endeavour.association.type.AssocVertex;
import com.melrotra.dp.xsb.commons.LogUtil;
import com.melrotra.dp.xsb.commons.LogUtil.LogType;
import com.melrotra.dp.xsb.commons.XSBException;
import com.melrotra.dp.xsb.commons.command.Command;
import com.melrotra.dp.xsb.commons.context.EnumMessageSource;
import com.melrotra.dp.xsb.commons.env.XSBEnv;
import com.melrotra.dp.xsb.commons.utility.ShellUtility;
import com.melrotra.dp.xsb.commons.utility.ShellUtility.ShellCommandResult;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.Vertex;
import com.tinkerpop.blueprints.impls.orient.OrientEdge;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * A facade to OrientDB as embeded database 
 *
 */
@Component
public class AssocStore {
	private static final Logger logger = LoggerFactory.getLogger(AssocStore.class);
	/**
	 * Subdirectory under graphDbPath that holds the database; for a graphDbPath of /var/g the URL
	 * becomes plocal:/var/g/orientdb22.
	 */
	private static final String GRAPH_DB_NAME = "orientdb22";
	/**
	 * A missing file of this name inside the database directory marks the database as new, which
	 * triggers index and schema setup.
	 */
	private static final String ORIENTDB_DB_FILENAME = "database.ocf";


	/**
	 * Key-indexed on vertices by initializeDatabase, so lookups by resource id go through the
	 * index rather than a full scan.
	 */
	private static final String PROP_RESOURCEID = "resourceId";
	private static final String PROP_TYPE = "type";
	private static final String PROP_NAME = "name";

	/**
	 * OrientDB's embedded local storage scheme; the database runs inside this process.
	 */
	private static final String GRAPH_DB_URL_SCHEME = "plocal:";

	private static final String PATH = "path";
	private static final String REMOTE_HOST = "remotehost";

	/**
	 * Keys of the backup input map that select and configure the cloud upload instead of rsync.
	 */
	private static final String CLOUD_ENDPOINT = "cloud_endpoint";
	private static final String CLOUD_APIKEY = "cloud_apikey";
	private static final String CLOUD_APISECRET = "cloud_apisecret";
	private static final String CLOUD_BUCKET = "cloud_bucket";
	private static final String CLOUD_PROVIDER = "cloud_provider";
	private static final String CLOUD_METAINFO = "cloud_metainfo";
	private static final String CLOUD_CERTIFICATE = "cloud_certificate";

	/**
	 * Dedicated thread to speak to the database
	 */
	private ExecutorService graphExecutor = Executors.newFixedThreadPool(1);

	/**
	 * OrientDB graph database
	 */
	private volatile OrientGraph graph;
	/**
	 * Root directory of the embedded database.
	 */
	@Autowired
	@Value ("${graphdb.repository}")
	private String graphDbPath;

	/**
	 * Prefix for backup zips and restore staging directories; file names are appended with no
	 * separator, so it must end with one.
	 */
	@Autowired
	@Value ("${graphdb.backuppath}")
	private String backupPath;

	@Autowired
	private EnumMessageSource logMessages;

	/**
	 * Log locale.
	 */
	private final static Locale LOCALE = XSBEnv.getLogLocale();

	/**
	 * Graph DB URL
	 */
	private String graphdbUrl = null;   

	/**
	 * Runs on the graph thread. Computes the URL, opens the graph and, only when the database file
	 * was missing beforehand, creates the index and the default vertex.
	 */
	private void _openDb() {
		/*Migration code to rename dbECX to orientdb22*/
		boolean newDb = false;
		String ecxGraphDb = graphDbPath + File.separator + GRAPH_DB_NAME;
		String GRAPH_DB_NAME_OLD = "dbECX";
		File dbECXdir = new File(graphDbPath + File.separator + GRAPH_DB_NAME_OLD);

		if((dbECXdir.exists() && dbECXdir.isDirectory())) {
			File ecxGraphDbDir = new File(ecxGraphDb);
			if(!ecxGraphDbDir.exists()) {
				// The old directory is renamed only when the new one is absent, so an existing
				// orientdb22 database is never overwritten.
				dbECXdir.renameTo(ecxGraphDbDir);
			}
		}
		/*Migration code to rename dbECX to orientdb22*/

		File graphDbFile = new File(ecxGraphDb + File.separator + ORIENTDB_DB_FILENAME);
		// Checked before the graph is constructed, because opening the URL creates the database
		// files.
		if (!graphDbFile.exists()) {
			newDb = true;
		}
		// Kept in a field because both restore paths open their own graph on this same URL.
		graphdbUrl =  GRAPH_DB_URL_SCHEME + ecxGraphDb;
		logger.info(logMessages.getMessage(LOCALE,LogMessages.AS_GRAPHDB_OPEN, graphdbUrl));

		ODatabaseRecordThreadLocal tl = ODatabaseRecordThreadLocal.INSTANCE;
		graph = new OrientGraph(graphdbUrl);

		if (newDb) {

			initializeDatabase();
		}
	}

	/**
	 * Performs some intial steps to initialize an empty database.
	 */
	private void initializeDatabase() {
		// Key index that _readVertex relies on when calling getVertices by resource id.
		graph.createKeyIndex(PROP_RESOURCEID, Vertex.class);

		//create default vertex to initialize vertex schema
		createDefaultVertexToInitializeVertexSchema();
	}

	private void createDefaultVertexToInitializeVertexSchema() {
		try {
			logger.info("Initializing default vertex schema...");
			// With auto-start off, addVertex runs without opening a transaction; the finally
			// restores auto-start so every later task's writes happen in a transaction that the
			// task commits or rolls back.
			graph.setAutoStartTx(false);
			graph.addVertex(null);
			logger.info("Successfully initialized default vertex schema");
		} finally {
			graph.setAutoStartTx(true);
			logger.info("Cleaning up default vertex schema initialization");
		}
	}
	/**
	 * Find vertex given resourced identifier and its type.
	 * Caution: this not within separate transaction.
	 * @param _resourceId a string that represents the resoruce identifier
	 * @param _type a string that represents the vertex type such as NODE and POLICY
	 * @return resource vertex that uniquely identified by resourceId
	 * 
	 */
	private Vertex _readVertex(String _resourceId, String _type) {
		Vertex vertex = null;
		try {
			// Resource ids may repeat across types, so every indexed match is scanned and the
			// first one whose type property equals _type wins.
			Iterable<Vertex> vertexs = graph.getVertices(PROP_RESOURCEID, _resourceId);
			for (Vertex v : vertexs) {
				if (_type.equals(v.getProperty(PROP_TYPE))) {
					vertex = v;
					break;
				}
			}
		}
		catch(Exception ex) {
			logger.error(ex.getMessage());
			// Only lookup failures are wrapped here; the not-found case is thrown below, after the
			// try, so callers can catch AssocVertexDoesNotExistException itself.
			throw new XSBException("", ex);
		}
		if (vertex == null) {
			AssocVertexDoesNotExistException exc = new AssocVertexDoesNotExistException();
			exc.setParams(new String[] { _resourceId, _type });
			throw exc;
		}
		return vertex;
	}

	/**
	 * Edges are stored out-vertex to in-vertex with a label; this scans the incoming edges of
	 * _inVertex for the first one whose out end is _outVertex and whose label matches, and throws
	 * AssocEdgeDoesNotExistException when there is none.
	 */
	private Edge _readEdge(Vertex _inVertex, Vertex _outVertex,
			String _label) {
		Edge edge = null;
		Iterable<Edge> edges = _inVertex.getEdges(Direction.IN);
		for (Edge e : edges) {
			if (e.getVertex(Direction.OUT).equals(_outVertex)
					&& e.getLabel().equals(_label)) {
				edge = e;
				break;
			}
		}
		if (edge == null) {
			AssocEdgeDoesNotExistException exc = new AssocEdgeDoesNotExistException();
			exc.setParams(new String[] { _inVertex.toString(), _outVertex.toString(), _label });
			throw exc;
		}
		return edge;	
	}

	/**
	 * Returns an empty list when the vertex does not exist. The edges are copied into an ArrayList
	 * so the result is fully built while still on the graph thread.
	 */
	private List<Edge> _listEdges(String _resourceId, String _type,
			Direction _direction) {
		List<Edge> edges = new ArrayList<>();
		Vertex inVertex = null;
		try {
			inVertex = _readVertex(_resourceId, _type);	
		}
		catch (AssocVertexDoesNotExistException e){
			// do nothing edges will be empty
			return edges;
		}
		for (Edge e : inVertex.getEdges(_direction)) {
			edges.add(e);
		}
		return edges;

	}

	/****************************************************************************
	 * TASK CLASSES to be executed in the dedicated thread
	 ***************************************************************************/

	private class VertexCreateTask implements Callable<Vertex> {
		/**
		 * Create-if-absent: an existing vertex with the same resource id and type is returned
		 * unchanged, so repeated calls do not create duplicates.
		 */
		private AssocVertex vertexData;

		public VertexCreateTask(AssocVertex _vertexData) {
			this.vertexData = _vertexData;
		}

		@Override
		public Vertex call() throws Exception {
			Vertex vertex = null;
			try {
				vertex = _readVertex(vertexData.getResourceId(),
						vertexData.getType());
				if (vertex != null) {
					return vertex;
				}
			} catch (AssocVertexDoesNotExistException e) {
				// pass
			}

			try {
				// The three properties are committed together; any failure rolls back the whole
				// vertex.
				Vertex v = AssocStore.this.graph.addVertex(null);
				v.setProperty(PROP_RESOURCEID, vertexData.getResourceId());
				v.setProperty(PROP_TYPE, vertexData.getType());
				v.setProperty(PROP_NAME, vertexData.getName());
				AssocStore.this.graph.commit();
				vertex = v;
			} catch (Exception e) {
				AssocStore.this.graph.rollback();
				throw e;
			}
			return vertex;
		}
	}

	/**
	 * Deletes every edge touching the vertex in either direction and then the vertex itself, all
	 * in one commit; a missing vertex is a no-op.
	 */
	private class VertexDeleteTask implements Runnable {
		String resourceId;
		String type;

		public VertexDeleteTask(String _resourceId, String _type) {
			this.resourceId = _resourceId;
			this.type = _type;
		}

		@Override
		public void run() {
			Vertex vertex = null;
			try {
				vertex = _readVertex(resourceId, type);	
			} catch (AssocVertexDoesNotExistException e) {
				// pass
				return;
			}

			Iterable<Edge> edges = vertex.getEdges(Direction.BOTH);
			try {
				for (Edge e : edges) {
					AssocStore.this.graph.removeEdge(e);
				}
				AssocStore.this.graph.removeVertex(vertex);
				AssocStore.this.graph.commit();
			} catch (Exception e) {
				AssocStore.this.graph.rollback();
				logger.error("", e);
				throw e;
			}
		}
	}

	/**
	 * Both endpoints must already exist. _readVertex runs outside the try, so a missing vertex
	 * propagates without a rollback, and an existing edge with the same endpoints and label is
	 * returned instead of being duplicated.
	 */
	private class EdgeCreateTask implements Callable<Edge> {
		AssocEdge edgeData;

		public EdgeCreateTask(AssocEdge _edgeData) {			
			this.edgeData = _edgeData;
		}

		@Override
		public Edge call() throws Exception {
			Edge edge = null;

			AssocVertex assocInVertex = edgeData.getInVertex();
			AssocVertex assocOutVertex = edgeData.getOutVertex();

			Vertex inVertex = _readVertex(assocInVertex.getResourceId(),
					assocInVertex.getType());					
			Vertex outVertex = _readVertex(assocOutVertex.getResourceId(),
					assocOutVertex.getType());		
			String edgeLabel = edgeData.getLabel();

			try {
				edge = _readEdge(inVertex, outVertex,
						edgeLabel);
				if (edge != null) {
					return edge;
				}
			} catch (AssocEdgeDoesNotExistException e) {
				// pass
			}

			try {
				// The out vertex is passed as the tail and the in vertex as the head, which
				// matches the direction _readEdge uses to find the edge again.
				OrientEdge createdEdge = AssocStore.this.graph.addEdge(null,
						outVertex, inVertex, edgeLabel);
				AssocStore.this.graph.commit();

				edge = createdEdge;
			} catch (Exception e) {
				AssocStore.this.graph.rollback();
				throw e;
			}

			return edge;
		}
	}

	/**
	 * Removes only the first edge in the given direction whose label matches. When none matches it
	 * throws AssocEdgeDoesNotExistException, whose params are resource id, type, direction and
	 * label.
	 */
	private class EdgeDeleteByLabelTask implements Runnable {
		String resourceId, type, label;
		Direction direction;

		public EdgeDeleteByLabelTask(String _resourceId, String _type,
				String _label, Direction _direction) {
			this.resourceId = _resourceId;
			this.type = _type;
			this.label = _label;
			this.direction = _direction;		
		}

		@Override
		public void run() {
			try {
				Edge edge = null;
				for (Edge e : _listEdges(resourceId, type, direction)) {
					if (e.getLabel().equals(label)) {
						edge = e;
						break;
					}
				}
				if (edge != null) {
					AssocStore.this.graph.removeEdge(edge);
					AssocStore.this.graph.commit();
				} else {
					AssocEdgeDoesNotExistException exc = new AssocEdgeDoesNotExistException();
					exc.setParams(new String[] {resourceId, type, direction.toString(), label });
					throw exc;
				}			
			} catch (Exception e) {
				// The catch also receives the not-found exception thrown above, so the transaction
				// is rolled back before that exception is rethrown. Because only unchecked
				// exceptions can arise in the try, Java lets run rethrow it.
				AssocStore.this.graph.rollback();
				throw e;
			}
		}
	}

	/**
	 * Removes the first outgoing edge of the out vertex with the given label whose head has the
	 * given type and resource id. Unlike EdgeDeleteByLabelTask, a missing edge or a missing out
	 * vertex is a silent no-op.
	 */
	private class EdgeDeleteBetweenVerticesTask implements Runnable {
		String outType,outId,inType,inId,label;

		public EdgeDeleteBetweenVerticesTask(String _outType, String _outId,
				String _inType, String _inId, String _label) {
			this.outType = _outType;
			this.outId = _outId;
			this.inType = _inType;
			this.inId = _inId;
			this.label = _label;		
		}

		@Override
		public void run() {
			try {
				Edge edge = null;
				for (Edge e : _listEdges(outId, outType, Direction.OUT)) {
					if (e.getLabel().equals(label)) {
						Vertex inVertex = e.getVertex(Direction.IN);
						String type = inVertex.getProperty(PROP_TYPE);
						String resourceId = inVertex.getProperty(PROP_RESOURCEID);
						if (inType.equals(type) && inId.equals(resourceId)) {
							edge = e;
							break;	
						}
					}
				}
				if (edge != null) {
					AssocStore.this.graph.removeEdge(edge);
					AssocStore.this.graph.commit();
				} 
			} catch (Exception e) {
				AssocStore.this.graph.rollback();
				throw e;
			}
		}
	}

	/*****************************************************************************
	 * INTERFACE METHODS
	 ****************************************************************************/


	public synchronized void openDb()throws InterruptedException, ExecutionException{
		// Runs _openDb on the graph thread and waits, so the graph is created on the same thread
		// that later runs every task; a failure reaches the caller as ExecutionException.
		graphExecutor.submit(new Runnable() {
			@Override
			public void run() {
				_openDb();
			}
		}).get();
	}

	/**
	 * Close database.
	 * 
	 * @throws InterruptedException on interrupt
	 * @throws ExecutionException on graph executor error
	 */
	public void closeDb() throws InterruptedException, ExecutionException {
		logger.info(logMessages.getMessage(LOCALE,LogMessages.AS_GRAPHDB_SHUTDOWN));
		graphExecutor.submit(new Runnable() {
			@Override
			public void run() {
				graph.shutdown();
			}
		}).get();
		// The graph is shut down on its own thread first; after shutdownNow, any later submit from
		// the public methods is rejected by the executor.
		graphExecutor.shutdownNow();
	}
	
	public ActionResult restore(Map<?, ?> input) {
		String path = (String)input.get(PATH);
		String remoteHost = (String)input.get(REMOTE_HOST);
		String cloudStagingFolder = (String)input.get("CLOUD_STAGINGFOLDER");

		// A non-empty staging folder wins; path and remotehost are then ignored.
		if(cloudStagingFolder != null && !cloudStagingFolder.isEmpty()) {
			return restoreFromCloudStagingFolder(cloudStagingFolder);
		}
		else {
			return restore(path, remoteHost); 
		}
	}
	
	/**
	 * Runs on the caller's thread, not the graph executor. It restores into a separate OrientGraph
	 * opened on the same URL, then shuts that graph down.
	 */
	public ActionResult restoreFromCloudStagingFolder(String cloudStagingFolder) {
		try {
			ActionResult result;
			DirectoryStream<Path> dirContents = Files.newDirectoryStream(Paths.get(cloudStagingFolder));
			String odbFile="";

			// Takes the first .zip that the directory stream yields; DirectoryStream gives no
			// ordering, so a folder holding several zips restores an arbitrary one of them.
			for(Path filePath: dirContents) {				
				if(filePath.toString().endsWith(".zip")) {					
					odbFile=filePath.toString();
					break;
				}
			}
			dirContents.close();

			File outFile = new File(odbFile);
			InputStream inStream = new FileInputStream(outFile);
			result = new ActionResult();
			result.setPath(cloudStagingFolder);
			// The start time is taken after the input file is opened, so the reported duration
			// covers only the restore itself.
			result.setStartTime(System.currentTimeMillis());

			OrientGraph graphLocal = new OrientGraph(graphdbUrl);
			try {
				graphLocal.getRawGraph().restore(inStream, null, null, null);
			} finally {
				inStream.close();
				graphLocal.shutdown();
			}

			result.setEndTime(System.currentTimeMillis()); 
			result.setDuration(result.getEndTime()-result.getStartTime());
			return result;
		}		
		catch(Exception e) {
			throw new XSBException("",e);
		}
	}
	
	/**
	 * Gathers odb_*.zip backups from path, locally or from remoteHost, into a fresh staging
	 * directory, restores from the first zip found there, then empties and removes that directory.
	 */
	public ActionResult restore(String path, String remoteHost) {
		
		try {
			ActionResult result;

			// For a backupPath of /bk/ at time 12345 this gives /bk/restore_12345.
			String restoreDirPath = backupPath + "restore_" + Long.toString(System.currentTimeMillis());
			File tempRestore = new File(restoreDirPath);
			String odbFilePattern = path + File.separator + "odb_*.zip";	

			tempRestore.mkdir();
			
			if(remoteHost != null) {
				checkRemoteHost(remoteHost);
				// --protect-args stops the remote shell from splitting the path, and -- ends the
				// options so the source and destination are never read as flags. The ssh option
				// requires the host key to be known already.
				String[] cmd = { "rsync", "-av", "--protect-args", "-e", "ssh -o StrictHostKeyChecking=yes", "--", remoteHost + ":" + odbFilePattern, restoreDirPath };	

				ShellCommandResult cmdResult =  ShellUtility.command(cmd, -1);					
				// A failed rsync is only logged here; the method still goes on to look for a zip
				// in the staging directory.
				if (!ShellUtility.isRunShellCommandSuccessful(cmdResult)) {				
					LogUtil.jobLog(logger, LogType.ERROR, null, "Failed to move orientdb to ", new Object[] {remoteHost + ":" + path, cmdResult.getError() });
				}
			} else {
				// The local branch copies every backup that matches the same odb_*.zip glob, so
				// both branches fill the staging directory the same way.
				try (DirectoryStream<Path> backups = Files.newDirectoryStream(Paths.get(path), "odb_*.zip")) {
					for (Path backup : backups) {
						Files.copy(backup, tempRestore.toPath().resolve(backup.getFileName()));
					}
				}
			}
			DirectoryStream<Path> dirContents = Files.newDirectoryStream(Paths.get(restoreDirPath));
			String odbFile="";

			for(Path filePath: dirContents) {				
				if(filePath.toString().endsWith(".zip")) {					
					odbFile=filePath.toString();
					break;
				}
			}
			dirContents.close();

			File outFile = new File(odbFile);
			InputStream inStream = new FileInputStream(outFile);
			result = new ActionResult();
			result.setPath(path);
			result.setStartTime(System.currentTimeMillis());

			OrientGraph graphLocal = new OrientGraph(graphdbUrl);
			try {
				graphLocal.getRawGraph().restore(inStream, null, null, null);
			} finally {
				inStream.close();
				graphLocal.shutdown();
			}

			result.setEndTime(System.currentTimeMillis()); 
			result.setDuration(result.getEndTime()-result.getStartTime());
			// Every staged file is deleted first, because File.delete on a directory succeeds only
			// when the directory is empty.
			dirContents = Files.newDirectoryStream(Paths.get(restoreDirPath));
			for(Path filePath: dirContents) {
		    	Files.delete(filePath);
			}
			dirContents.close();
			tempRestore.delete();
			return result;
		}		
		catch(Exception e) {
			throw new XSBException("",e);
		}
	}

	/**
	 * Rejects a host that begins with a dash, which rsync would otherwise parse as an option, for
	 * example -e.
	 */
	private static void checkRemoteHost(String remoteHost) {
		if (remoteHost.startsWith("-")) {
			throw new IllegalArgumentException("Invalid remote host: " + remoteHost);
		}
	}

	public ActionResult backup(Map<?, ?> input) {
		String fileName = null;
		try {
			String path = (String)input.get(PATH);
			String remoteHost = (String)input.get(REMOTE_HOST);
			
			String cloud_endpoint = (String)input.get(CLOUD_ENDPOINT);
			String cloud_apikey = (String)input.get(CLOUD_APIKEY);
			String cloud_apisecret = (String)input.get(CLOUD_APISECRET);
			String cloud_bucket = (String)input.get(CLOUD_BUCKET);
			String cloud_provider = (String)input.get(CLOUD_PROVIDER);
			String cloud_metainfo = (String)input.get(CLOUD_METAINFO);
			String cloud_certificate = (String)input.get(CLOUD_CERTIFICATE);
			String jobSessionId = (String)input.get("job_session_id");
			String[] cloud_metainfo_tokens = null;
			if(cloud_metainfo != null) {
				cloud_metainfo_tokens = cloud_metainfo.split("/");
			}
			// The job session id goes straight into this log path, which is passed to the cloud
			// script.
			String orientDbLog = "/data/log/catalogprotection/" + jobSessionId + "/managedb-orientdb.log";
			// For a backupPath of /bk/ at time 12345 the archive is /bk/odb_12345.zip, which
			// matches the odb_*.zip pattern that restore searches for.
			fileName = backupPath + "odb_" + Long.toString(System.currentTimeMillis()) + ".zip";
			
			logger.info("Start backup of data to " + fileName);
			File outFile = new File(fileName);
			// The stream is opened on the caller's thread, but the backup that writes into it runs
			// on the graph thread; get() blocks until that write ends, and the finally closes the
			// stream either way.
			OutputStream oStream = new FileOutputStream(outFile);

			ActionResult result = new ActionResult();
			result.setPath(fileName);
			result.setStartTime(System.currentTimeMillis());
			try {
				graphExecutor.submit(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						// The two trailing arguments are OrientDB's compression level (1) and
						// buffer size (2048 bytes).
						graph.getRawGraph().backup(oStream, null, null, null, 1, 2048);
						return null;
					}
				}).get();
				oStream.flush();
			} finally {
				oStream.close();
			}

			// Move the generated backup to the cloud or the remote host
			Command cmd = null;
			// The cloud script is chosen whenever cloud_endpoint is non-empty. cloud_metainfo is
			// split on / into timestamp, uid and SLA, so a value of a/b/c gives a, b and c.
			if(cloud_endpoint != null && !cloud_endpoint.isEmpty()) {
				cmd = Command.of("/opt/ECX/tools/scripts/cloudvenv/bin/python3")
						.addArgument("-u","/opt/ECX/tools/scripts/managedb-cloud.pyc")
						.addArgument("--mode","backup")
						.addArgument("--select=graphdb")
						.addArgument("--log",orientDbLog)
						.addArgument("--dump-dir",fileName)
						.addArgument("--cloud-endpoint",cloud_endpoint)
						.addSanitizedArgument("--cloud-api-key", cloud_apikey)
						.addSanitizedArgument("--cloud-api-secret", cloud_apisecret)
						.addArgument("--cloud-bucket",cloud_bucket)
						.addArgument("--cloud-provider",cloud_provider)
						.addArgument("--cloud-timestamp",cloud_metainfo_tokens[0])
						.addArgument("--cloud-uid",cloud_metainfo_tokens[1])
						.addArgument("--cloud-sla",cloud_metainfo_tokens[2]);
				// The certificate argument is added only when a certificate is supplied.
				if(cloud_certificate != null && !cloud_certificate.isEmpty()) {
					cmd.addArgument("--cloud-cert-file",cloud_certificate);
				}
			}
			else {
				if(remoteHost != null) {
					checkRemoteHost(remoteHost);
					// Pushes the archive to remoteHost:path, using the same rsync and ssh
					// protections as restore.
					cmd = Command.of("rsync").addArgument("-av").addArgument("--protect-args")
							.addArgument("-e").addArgument("ssh -o StrictHostKeyChecking=yes")
							.addArgument("--")
							.addArgument(fileName).addArgument(remoteHost + ":" + path);
				}
			}				
			logger.info("Backing up graphdb using command: " + cmd.toString());
			ShellCommandResult cmdResult = ShellUtility.command(cmd.asArray(), -1);					
			// Unlike restore, a failed transfer here aborts the backup with an exception.
			if (!ShellUtility.isRunShellCommandSuccessful(cmdResult)) {				
				LogUtil.jobLog(logger, LogType.ERROR, null, "Failed to move orientdb to ", new Object[] {remoteHost + ":" + path, cmdResult.getError() });
				throw new XSBException("Failed to move orientdb to " + remoteHost + ":" + path);
			}

			result.setEndTime(System.currentTimeMillis()); 
			result.setDuration(result.getEndTime()-result.getStartTime());
			logger.info("Done backup of data to " + fileName);

			// The local archive is deleted only after a successful transfer; any earlier exception
			// leaves it in backupPath.
			outFile.delete();
			return result;
		} 
		catch (Exception e) {
			// Every failure, including a transfer error, is logged and rethrown wrapped in
			// XSBException.
			logger.info("Backup of data failed. Reason: ",e);
			throw new XSBException("",e);
		}
	}

	public Vertex createVertex(AssocVertex assocVertex) {
		try {
			// Blocks until the graph thread finishes; exceptions thrown by the task come back as
			// ExecutionException and are rewrapped, so callers see XSBException with the original
			// as its cause.
			Vertex vertex = this.graphExecutor.submit(
					new VertexCreateTask(assocVertex)).get();
			return vertex;
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}

	public void deleteVertex(String _resourceId, String _type) {
		try {
			// A missing vertex is not an error here; the task simply returns.
			this.graphExecutor.submit(new VertexDeleteTask(_resourceId, _type))
			.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}

	public Edge createEdge(AssocEdge assocEdge) {
		try {
			// If either endpoint is missing, AssocVertexDoesNotExistException arrives as the cause
			// of the XSBException.
			Edge edge = this.graphExecutor.submit(
					new EdgeCreateTask(assocEdge)).get();
			return edge;
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}

	public List<Edge> listEdges(final String _resourceId, final String _type,
			final Direction _direction) {
		try {
			List<Edge> edges = this.graphExecutor.submit(
					new Callable<List<Edge>>() {
						@Override
						public List<Edge> call() throws Exception {
							// A missing vertex yields an empty list rather than an error.
							return _listEdges(_resourceId, _type, _direction);
						}
					}).get();
			return edges;
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}

	public void deleteEdge(String resourceId, String type, String label,
			Direction direction) {
		try {
			// A missing edge surfaces as XSBException with AssocEdgeDoesNotExistException as its
			// cause.
			this.graphExecutor.submit(
					new EdgeDeleteByLabelTask(resourceId, type, label, direction))
					.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}

	public void deleteEdge(String outType, String outId,
			String inType, String inId, String label) {
		try {
			// Finds no matching edge without error.
			this.graphExecutor.submit(new EdgeDeleteBetweenVerticesTask(outType, outId, inType,
					inId, label)).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}

	public List<Vertex> listVertices() {
		try {
			List<Vertex> vertices = this.graphExecutor.submit(
					new Callable<List<Vertex>>() {
						@Override
						public List<Vertex> call() throws Exception {	
							List<Vertex> updatedList = new ArrayList<Vertex>();
							// The vertices are copied into a list on the graph thread, so the
							// caller gets a complete list instead of an iterable still tied to the
							// graph.
							for (Vertex v : graph.getVertices()) {	
								updatedList.add(v);
							}
							return updatedList;
						}
					}).get();
			return vertices;
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}

	public Vertex readVertex(final String resourceId, final String type) {
		try {
			Vertex vertex = graphExecutor.submit(
					new Callable<Vertex>() {
						@Override
						public Vertex call() throws Exception {
							// A missing vertex reaches the caller as XSBException with
							// AssocVertexDoesNotExistException as its cause.
							return _readVertex(resourceId, type);
						}
					}).get();
			return vertex;
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}

	public Vertex getVertex(final Edge edge, final Direction direction) {
		try {
			Vertex vertex = graphExecutor.submit(
					new Callable<Vertex>() {
						@Override
						public Vertex call() throws Exception {
							// The endpoint is resolved on the graph thread, like every other
							// element access in this class.
							return edge.getVertex(direction);
						}
					}).get();
			return vertex;
		} catch (InterruptedException | ExecutionException e) {
			throw new XSBException("", e);
		}
	}
}
