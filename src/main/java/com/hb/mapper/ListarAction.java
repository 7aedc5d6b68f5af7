/*
 * Struts action that lists the entities whose table name starts with the CRITERIA parameter. It
 * puts the rows in the request as data and forwards to success.
 */
package com.hb.mapper;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListarAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		try {
			HBMapper m = new HBMapper();
			List table = m.availableEntities(request
					.getParameter("CRITERIA"));
			request.setAttribute("data", table);
		}
		catch (Exception e) {
			throw new ServletException(e);
		}
		finally {
			// Closes the session that the HBMapper constructor bound to this thread, even when the
			// query fails.
			HBMapper.closeSession();
		}

		return mapping.findForward("success");
	}

}
