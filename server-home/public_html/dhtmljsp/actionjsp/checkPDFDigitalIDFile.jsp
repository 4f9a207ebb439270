<%-- The check of a digital ID file and its password sent for signing a PDF export (a form posted to the DHTML servlet with savetype=pdf, digital_id_file, digital_id_file_password): DIGITALID_CHECKCODE, one of SignatureTools' statuses. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.export.pdf.SignatureTools" %><%
int code = Integer.parseInt(String.valueOf(request.getAttribute("DIGITALID_CHECKCODE")));
%><html><body>
<p><%= code == SignatureTools.STATUS_OK ? "The digital ID is accepted." : code == SignatureTools.STATUS_PASSWORD_INCORRECT ? "The password of the digital ID is wrong." : "The digital ID file cannot be read." %></p>
</body></html>
