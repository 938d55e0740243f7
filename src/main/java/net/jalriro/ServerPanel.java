/*
 * GUI view of a server, exposing an AWT component, a replaceable Statement model and a log sink.
 */
package net.jalriro;

import app.parse.Statement;

import java.awt.Component;

public interface ServerPanel {

  Component getPanel();

  Statement getModel();

  boolean appendLog(StringBuffer logContents);

  void setModel(Statement newModel);

}
