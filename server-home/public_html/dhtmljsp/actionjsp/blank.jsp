<%-- An action that has nothing to show. --%><%@ page contentType="text/html; charset=UTF-8" %><html><body></body></html>
