<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>HBMapper</title></head>
<body>
<p>Error al generar: <%= session.getAttribute("err") %></p>
<a href="listar.do">Volver</a>
</body>
</html>
