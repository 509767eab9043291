package com.melrotra.dp.xsb.api.endeavour.association;

import com.melrotra.dp.xsb.api.endeavour.association.domain.AssocStore;
import com.orientechnologies.orient.core.Orient;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ImportResource;

/**
 * Starts the association API. The graph is opened before the web server takes requests and closed
 * after it stops.
 */
@SpringBootApplication(scanBasePackages = { "com.melrotra.dp.xsb", "com.catalogic.ecx" })
@ImportResource("classpath:association-beans.xml")
public class AssociationApplication {

	@Autowired
	private AssocStore assocStore;

	public static void main(String[] args) {
		SpringApplication.run(AssociationApplication.class, args);
	}

	@PostConstruct
	public void openDb() throws Exception {
		assocStore.openDb();
		// The graph is closed in closeDb, which the database's own shutdown hook would otherwise race.
		Orient.instance().removeShutdownHook();
	}

	@PreDestroy
	public void closeDb() throws Exception {
		assocStore.closeDb();
		Orient.instance().shutdown();
	}
}
