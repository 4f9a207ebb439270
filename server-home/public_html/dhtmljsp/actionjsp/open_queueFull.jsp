<%-- A queued action (bin/dhtml.properties: queue.actions.*) that finds its queue full: it is not run. --%><%@ page contentType="text/html; charset=UTF-8" %><html><body>
<p>The server is busy and its queue is full. The action is not run. Please try again later.</p>
</body></html>
