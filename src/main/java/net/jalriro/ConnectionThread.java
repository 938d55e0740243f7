/*
 * Runs a single connection's task on its own new thread, one thread per connection.
 */
package net.jalriro;

class ConnectionThread extends Thread {

  private ConnectionTask task;

  ConnectionThread(ServerListener listener, Connection connection,
    ConnectionHandler handler) {
    this.task = new ConnectionTask(listener, connection, handler);
  }

  public void run() {
    task.handleConnection();
  }

}
