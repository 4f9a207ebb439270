/*
 * Stand-in for com.peltanor.rfax.FaxModem of the RFax fax-modem library (not served by the
 * registry). It holds the modem settings the callers set and reaches the serial port through the
 * Java Communications API (javax.comm, itself a stand-in that has no port driver behind it), so
 * open() fails with the port lookup's error and no fax is sent.
 */
package com.peltanor.rfax;

import java.io.IOException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

public class FaxModem {
    public int resolution = 0;
    public int bitRate = 4;
    public int timeout = 60;
    public int maxRetries = 3;
    public int faxClass = 1;
    public int flowControl = 0;
    public boolean debug = false;
    public boolean directBitOrder = false;
    public boolean dialTone = true;
    public String ATFlowControlRTSCTS = "AT&K3";
    public String ATFlowControlXONXOFF = "AT&K4";
    public String ATFlowControlNone = "AT&K0";
    public String ownId = "";
    public String lastError = "";

    private String portName;
    private String initString;
    private FaxProducer producer;
    private CommPortIdentifier port;

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setInitString(String initString) {
        this.initString = initString;
    }

    /** Opens the serial port of the modem; the pages are taken from producer. */
    public void open(FaxProducer producer) throws IOException {
        this.producer = producer;
        progress(1, 0);
        try {
            port = CommPortIdentifier.getPortIdentifier(portName);
        } catch (NoSuchPortException e) {
            lastError = e.getMessage();
            throw new IOException(lastError);
        }
    }

    /** Dials number and sends the pages; true when every page went through. */
    public boolean sendFax(String number) throws IOException {
        // Unlike RFax, which dials and sends the pages here, this stub always throws: with port
        // unset it reports no step, otherwise it reports step 3 first, and either way lastError
        // holds the message.
        if (port == null) {
            lastError = "port " + portName + " is not open";
            throw new IOException(lastError);
        }
        progress(3, 0);
        lastError = "no modem driver for port " + portName;
        throw new IOException(lastError);
    }

    public void close() {
        progress(5, 0);
        port = null;
        producer = null;
    }

    private void progress(int step, int page) {
        if (producer instanceof FaxStatusListener)
            ((FaxStatusListener) producer).faxProgress(step, page);
    }
}
