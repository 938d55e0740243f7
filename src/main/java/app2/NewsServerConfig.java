package app2;

import net.jalriro.AbstractServerConfig;
import net.jalriro.ConnectionHandler;
import net.jalriro.PoolFactory;
import net.jalriro.ServerPanel;

import util.pool.WorkQueue;

/**
 * The news server's connections: their handler, and the work queue that
 * the pooled acceptor's workers take them from.
 */
class NewsServerConfig extends AbstractServerConfig implements PoolFactory {

    /**
     * This is the evaluation edition, which nothing raises.
     */
    private static final int EVALUATION_LEVEL = 1;

    private ConnectionHandler handler;
    private ServerPanel gui;

    /**
     * gui is the server's window panel, or null when it runs on the console.
     */
    NewsServerConfig(ConnectionHandler handler, ServerPanel gui) {
        this.handler = handler;
        this.gui = gui;
    }

    public ServerPanel getGui() {
        return gui;
    }

    public ConnectionHandler getHandler() {
        return handler;
    }

    public int getLicenseLevel() {
        return EVALUATION_LEVEL;
    }

    public WorkQueue newPool(Object tag) {
        return new WorkQueue();
    }
}
