/*
 * Caches one Spring application context per database name in a static map shared by every
 * instance. The first init for a name reads <dbName>.xml from the classpath, scans daoPath for
 * components, and refreshes the context. Later inits for that name reuse the cached context and
 * ignore the daoPath and env they are given. getDAO then looks up a bean by type in the chosen
 * context.
 */
package leb.database.context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.support.GenericApplicationContext;

public class DatabaseContext {
	private static final Logger log = LoggerFactory.getLogger(DatabaseContext.class);
	/**
	 * The key is dbName alone, so two different DAO packages under the same name share one
	 * context.
	 */
	private static Map<String, GenericApplicationContext> contextMap = new HashMap<String, GenericApplicationContext>();

	private GenericApplicationContext currentContext = null;

	private DatabaseContext(String dbName){
		this(dbName, "default", "leb.database."+dbName+".dao");
	}

	private DatabaseContext(String dbName, String daoPath){
		this(dbName, "default", daoPath);
	}

	private DatabaseContext(String dbName, String env, String daoPath){

		// env is used only when maven.profile is unset; the first caller then sets the property,
		// and later callers see that value.
		String profileLoc = System.getProperty("maven.profile");
		if(profileLoc == null){
			System.setProperty("maven.profile", env);
			profileLoc = env;
		}
		log.debug("Loding Profile : "+System.getProperty("maven.profile"));

		GenericApplicationContext context = contextMap.get(dbName);

		if(context != null){
			this.currentContext = context;
		} else {
			context = new GenericApplicationContext();
			XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(context);
			// classpath*: loads every matching XML file on the classpath, not just the first one
			// found.
			xmlReader.loadBeanDefinitions("classpath*:/context/database_leb/"+dbName+".xml");
			// true turns on the default filters, which register classes annotated with @Component,
			// @Repository, @Service or @Controller.
			ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(context,true);
			scanner.scan(daoPath);
			// Must come after loading and scanning: refresh processes the definitions and creates
			// the singleton beans.
			context.refresh();

			log.debug("spring beans: {}", Arrays.toString(context.getBeanDefinitionNames()));

			this.currentContext = context;
			contextMap.put(dbName, context);
			log.info("\n\n===== Database context is initialized db: {} profile : {} =====\n", dbName, profileLoc );
		}
	}

	public static DatabaseContext init(String dbName){
		return new DatabaseContext(dbName);
	}

	public static DatabaseContext init(String dbName, String daoPath){
		return new DatabaseContext(dbName, daoPath);
	}

	public static DatabaseContext init(String dbName, String env, String daoPath){
		return new DatabaseContext(dbName, env, daoPath);
	}

	/**
	 * getBean by type throws if there is no bean of that type or if more than one matches.
	 */
	public <T> T getDAO(Class<T> type){
		return this.currentContext.getBean(type);
	}

	public GenericApplicationContext getSpringContext(){
		return this.currentContext;
	}

}
