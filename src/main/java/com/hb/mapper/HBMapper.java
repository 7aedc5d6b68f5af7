/*
 * Generates Hibernate mapping XML and Java entity sources for a list of tables and writes them
 * into a project tree. Each instance opens its own Session from one shared, lazily built
 * SessionFactory and also binds that session to the creating thread, so static callers such as the
 * web actions can release it with closeSession. Callers queue tables with setTables or addTable,
 * set the folders with the setters, then call process.
 */
package com.hb.mapper;

import com.torravio.common.logger.TorravioLogger;
import com.hb.mapper.map.Entity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class HBMapper {

	public static Session getSession() {
		return sessions.get();
	}

	/** Cierra la sesion del hilo actual y la quita del hilo. */
	public static void closeSession() {
		// The entry is removed before closing, so the thread is left with no session even if close
		// throws.
		Session s = sessions.get();
		sessions.remove();
		if (s != null) {
			s.close();
		}
	}

	public static void main(String s[]) {
		try {
			long n = System.currentTimeMillis();
			HBMapper h = new HBMapper("com.torravio.hb.persistence",
					"TIMAGENES", "TIMAGENESID");
			h.process();
			h.close();
			SimpleDateFormat sf = new SimpleDateFormat("mm:ss.SSS");
			TorravioLogger.getLogger()
					.debug(sf.format(new Date(System.currentTimeMillis() - n)));
		}
		catch (Exception e) {
			TorravioLogger.getLogger().error(e.getMessage(), e);
		}
	}

	private final List<Mapper> tables = new LinkedList<Mapper>();

	private String path = "/home/user/src/fit/torravio/fuentes/persistence";
	private String sourcePath = "/java/";
	private String xmlPath = "/resources/";

	/**
	 * Last session opened on each thread; a newer HBMapper on the same thread replaces the entry.
	 */
	private static ThreadLocal<Session> sessions = new ThreadLocal<Session>();

	private static SessionFactory sessionFactory;

	private Session session;

	public HBMapper() {
		super();
		// The class lock makes concurrent first constructions build the factory only once;
		// configure() reads hibernate.cfg.xml from the classpath.
		synchronized (HBMapper.class) {
			if (sessionFactory == null) {
				sessionFactory = new Configuration().configure()
						.buildSessionFactory();
			}
		}
		this.session = sessionFactory.openSession();
		sessions.set(this.session);
	}

	public HBMapper(String pPackageBase, String... sTables) throws Exception {
		this();
		setTables(sTables, pPackageBase);
	}

	public void setTables(String[] sTables, String pPackageBase) {
		tables.clear();
		for (String s : sTables) {
			addTable(s, pPackageBase);
		}

	}

	public void addTable(String s, String pPackageBase) {
		try {
			// Drops the first five characters of the name, so TIMAGENES yields ENES. A name
			// shorter than five characters throws StringIndexOutOfBoundsException, which is not an
			// Error and so is not caught here.
			Mapper t = new Mapper(s.substring(5), s.toUpperCase(), pPackageBase);
			tables.add(t);
		}
		catch (Error e) {
			TorravioLogger.getLogger().error(e);
		}
	}

	public void clear() {
		tables.clear();
	}

	public List availableEntities() throws Exception {
		return availableEntities(null);
	}

	public List availableEntities(String pCriteria) {
		String hql = "select p.pk.tname,p.pk.entity,p.project from com.hb.mapper.map.Entity p where p.pk.tname like :criteria order by p.project,p.pk.tname";
		Query query = session.createQuery(hql);
		// Prefix match: null or empty criteria becomes %, which lists every entity. Each row is an
		// Object[] of table name, entity and project.
		query.setString("criteria", (pCriteria == null ? "" : pCriteria) + "%");
		return query.list();
	}

	public List<Entity> listEntities(String pCriteria) {
		String hql = "from com.hb.mapper.map.Entity p where p.pk.tname like :criteria order by p.project,p.pk.tname";
		Query query = session.createQuery(hql);
		query.setString("criteria", (pCriteria == null ? "" : pCriteria) + "%");
		return query.list();
	}

	public void close() throws Exception {
		this.session.close();
		// Also closes the static factory shared by every instance; it is not rebuilt, because the
		// field stays non-null.
		sessionFactory.close();
	}

	public String getPath() {
		return path;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public void process() {
		for (Mapper t : tables) {
			try {
				// Example: path /p, project core, xmlPath /resources/ and package com.a.b give
				// /p/core/src/main/resources/com/a/b.
				String sPath = path + "/" + t.getEnt().getProject()
						+ "/src/main" + xmlPath
						+ t.getPackageName().replaceAll("\\.", "/");
				save(t.getXMLMapping(), sPath, t.getEntity() + ".hbm.xml");

				sPath = path + "/" + t.getEnt().getProject() + "/src/main"
						+ sourcePath + t.getPackageName().replaceAll("\\.", "/");
				if (t.isKeyClassNeeded())
					save(t.getKeyClassData(), sPath, t.getEntity() + "Key.java");
				save(t.getClassData(), sPath, t.getEntity() + ".java");
			}
			catch (Exception e) {
				TorravioLogger.getLogger().error(t.getTable());
				TorravioLogger.getLogger().error(e);
				throw new RuntimeException(e);
			}
		}
	}

	private void save(String pData, String pPath, String pFile)
			throws Exception {
		File d = new File(pPath);
		// mkdirs creates any missing parent folders; an existing file is overwritten with the
		// UTF-8 bytes.
		d.mkdirs();
		FileOutputStream fout = new FileOutputStream(pPath + "/" + pFile);
		try {
			fout.write(pData.getBytes("UTF-8"));
		}
		finally {
			fout.close();
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

}
