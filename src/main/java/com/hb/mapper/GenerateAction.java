/*
 * Struts action that reads a base path, a package, a source folder, a mapping folder and the
 * selected tables from request parameters. It checks the two folders, runs HBMapper generation,
 * and forwards to success or error.
 */
package com.hb.mapper;

import java.io.IOException;
import java.nio.file.Paths;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GenerateAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String path = request.getParameter("path");
        String paquete = request.getParameter("paquete");
        String source = request.getParameter("source");
        String xml = request.getParameter("xml");
        try {
            // the folders of the sources and the mappings stay inside the project's src/main
            for (String dir : new String[] { source, xml }) {
                // Joins the folder onto /src/main and normalizes it. So "/java/" gives
                // /src/main/java and passes, while "../x" gives /src/x and is rejected.
                if (!Paths.get("/src/main", dir).normalize().startsWith("/src/main")) {
                    throw new Exception("RUTA FUERA DEL PROYECTO: " + dir);
                }
            }
            HBMapper mapper = new HBMapper(paquete, request.getParameterValues("Selected"));
            mapper.setPath(path);
            mapper.setSourcePath(source);
            mapper.setXmlPath(xml);
            mapper.process();
        }
        catch (Exception e) {
            // Any failure, including a rejected folder, is kept in the session under err for the
            // error page.
            request.getSession().setAttribute("err", e);
            return mapping.findForward("error");
        }
        finally {
            // Releases the Hibernate session that the HBMapper constructor bound to this thread,
            // whether generation worked or failed; with no session bound it does nothing.
            HBMapper.closeSession();
        }
        return mapping.findForward("success");
    }
}
