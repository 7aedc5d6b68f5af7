<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<html>
<head><title>HBMapper</title></head>
<body>
<form action="listar.do">
	<input type="text" name="CRITERIA"> <input type="submit" value="Filtrar...">
</form>
<form action="generate.do" method="post">
	<table>
		<tr><th></th><th>Tabla</th><th>Entidad</th><th>Proyecto</th></tr>
<% for (Object o : (List) request.getAttribute("data")) {
	Object[] row = (Object[]) o; %>
		<tr>
			<td><input type="checkbox" name="Selected" value="<%= row[0] %>"></td>
			<td><%= row[0] %></td><td><%= row[1] %></td><td><%= row[2] %></td>
		</tr>
<% } %>
	</table>
	<p>Paquete: <input type="text" name="paquete" value="com.torravio.hb.persistence" size="40"></p>
	<p>Carpeta de persistencia: <input type="text" name="path" size="40"></p>
	<p>Fuentes: <input type="text" name="source" value="/java/"> Mapeos: <input type="text" name="xml" value="/resources/"></p>
	<input type="submit" value="Generar">
</form>
</body>
</html>
