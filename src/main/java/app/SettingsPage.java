package app;

import app.nntp.command.ConfigStore;

import java.io.IOException;

//configuration pages implement these methods
interface SettingsPage
{
    /**
     * loadConfig fills the page from config; saveConfig writes it back, and each implementation
     * calls sync itself.
     */
    void loadConfig(ConfigStore config) throws IOException;
    void saveConfig(ConfigStore config) throws IOException;
}
