<%-- An action on a DHTML session that no longer exists (expired, or never opened). --%><%@ page contentType="text/html; charset=UTF-8" %><html><body>
<p>The report session has expired. Please open the report again.</p>
</body></html>
