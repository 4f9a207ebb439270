<%-- The report's run is cancelled (op 106) and its report set closed. --%><%@ page contentType="text/html; charset=UTF-8" %><html><body>
<p>The report is cancelled.</p>
</body></html>
