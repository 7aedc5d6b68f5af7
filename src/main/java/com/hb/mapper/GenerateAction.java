package com.hb.mapper;

import java.io.IOException;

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
            HBMapper mapper = new HBMapper(paquete, request.getParameterValues("Selected"));
            mapper.setPath(path);
            mapper.setSoucePath(source);
            mapper.setXmlPath(xml);
            mapper.process();
        }
        catch (Exception e) {
            request.getSession().setAttribute("err", e);
            return mapping.findForward("error");
        }
        return mapping.findForward("success");
    }
}
