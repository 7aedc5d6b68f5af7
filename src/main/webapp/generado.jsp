<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>HBMapper</title></head>
<body>
<p>Generado!</p>
<a href="listar.do">Volver</a>
</body>
</html>
