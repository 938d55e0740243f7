/*
 * End-to-end tests of the news server. Each test starts a server process on a fresh temporary data
 * folder, talks to it over a socket with a line-based client, and stops it afterwards. The tests
 * cover the reader protocol and login, administrator commands for groups, users, roles and
 * settings, posting and cancelling articles, saved settings surviving a restart, and two small
 * main methods run in child JVMs. Status lines are compared whole, and multi-line answers are read
 * with block(), whose lines are joined with | as the expected strings show.
 */
package app2;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.JavaProcess;
import testutil.NewsServer;
import testutil.NewsServer.Client;

public class NewsServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    NewsServer server;

    @Before
    public void start() throws Exception {
        server = new NewsServer(tmp.getRoot());
        server.javaOptions = "-Duser.timezone=Asia/Tokyo"; // not UTC, so that DATE shows its zone
        // start returns the server's first output line, which must name the product and the port
        // it listens on.
        assertEquals(app.ServerConstants.PRODUCT_FULL_NAME + " running on port " + server.port, server.start());
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void secondStartOnTheSameDataFolderIsRefused() throws Exception {
        // A second server started in the same data folder while the first holds it must exit
        // nonzero with this message.
        JavaProcess second = JavaProcess.run(server.root, "app.launcher.CommandLauncher", "server");
        assertNotEquals(0, second.exitCode);
        assertTrue(second.output, second.output.contains("is in use by another server"));
    }

    @Test
    public void readerCommandsAndLogin() throws Exception {
        Client c = server.connect();
        assertTrue(c.greeting, c.greeting.startsWith("200 "));
        assertTrue(c.cmd("MODE READER").startsWith("200 "));
        assertEquals("100 help text follows", c.cmd("HELP"));
        // The help body is the single line shown.
        assertEquals("no help available", c.block());
        String date = c.cmd("DATE");
        // DATE gives 14 digits, year through second. Parsed as UTC, they must lie within a minute
        // of now, which holds only if the server reports UTC despite the JVM time zone set in
        // start.
        assertTrue(date, date.matches("111 \\d{14}"));
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        assertTrue(date, Math.abs(utc.parse(date.substring(4)).getTime() - System.currentTimeMillis()) < 60000);
        // An unknown command is named in lower case, without its arguments.
        assertEquals("501 Sorry, 'foo' not recognized", c.cmd("FOO bar"));
        // Selecting a group needs login first, and the extra argument does not change that reply.
        assertEquals("480 authentication required", c.cmd("GROUP local.a extra"));
        // PASS before USER is out of sequence. After USER admin, a wrong password is rejected, and
        // a further PASS with the right one is still accepted.
        assertEquals("482 authentication commands issued out of sequence", c.cmd("AUTHINFO PASS x"));
        assertEquals("381 more authentication information required", c.cmd("AUTHINFO USER admin"));
        assertEquals("481 authentication rejected", c.cmd("AUTHINFO PASS wrong"));
        assertEquals("281 authentication accepted", c.cmd("AUTHINFO PASS news"));
        assertEquals("205 bye bye", c.cmd("QUIT"));
    }

    @Test
    public void administratorManagesNewsgroupsUsersAndRoles() throws Exception {
        Client admin = server.login("admin", "news");
        // After two groups the third create is denied. Creating an existing name again replaces
        // its settings, and a field not given, such as email, then shows empty.
        assertEquals("280 operation successful", admin.cmd("create_newsgroup adm.a description \"First group\" email a@x"));
        assertEquals("280 operation successful", admin.cmd("create_newsgroup adm.b"));
        assertEquals("502 permission denied", admin.cmd("create_newsgroup adm.c"));
        assertEquals("280 operation successful", admin.cmd("create_newsgroup adm.a description Changed"));
        assertEquals("281 group definition follows", admin.cmd("show_newsgroup adm.a"));
        assertEquals("EMAIL |DESCRIPTION Changed", admin.block());
        // Once deleted, adm.b is unknown to show_newsgroup.
        assertEquals("280 operation successful", admin.cmd("delete_newsgroup adm.b"));
        assertEquals("481 unknown group adm.b", admin.cmd("show_newsgroup adm.b"));

        // A role takes an admin value and group and permission pairs, and the ADMIN part is
        // required. The existing default role cannot be redefined.
        assertEquals("280 operation successful", admin.cmd("create_role adm.readers admin X group adm.a R"));
        assertEquals("580 ADMIN required", admin.cmd("create_role nothing group adm.a R"));
        assertEquals("502 permission denied", admin.cmd("create_role default admin X group adm.a R"));
        assertEquals("281 role definition follows", admin.cmd("show_role adm.readers"));
        assertEquals("ADMIN X|GROUP adm.a R", admin.block());
        // Redefining adm.readers replaces its admin value, and a new user must be given a ROLE.
        assertEquals("280 operation successful", admin.cmd("create_role adm.readers admin U group adm.a R"));
        assertEquals("280 operation successful", admin.cmd("add_user carol password pw email c@x role adm.readers"));
        assertEquals("580 ROLE required", admin.cmd("add_user dave"));
        assertEquals("280 operation successful", admin.cmd("change_password carol pw2"));
        assertEquals("281 user definition follows", admin.cmd("show_user carol"));
        assertEquals("PASSWORD pw2|EMAIL c@x|ROLE adm.readers", admin.block());
        assertEquals("281 user names follow", admin.cmd("list_users"));
        assertTrue(admin.block().contains("carol"));

        // With R on adm.a, the new user may select the group but not post to it, and is denied the
        // admin listing commands.
        Client carol = server.login("carol", "pw2");
        assertEquals("211 0 1 0 adm.a group selected", carol.cmd("GROUP adm.a"));
        assertEquals("441 posting failed: no newsgroup that you may post to",
            carol.post("POST", "Newsgroups: adm.a\nSubject: s\n\nbody\n"));
        assertEquals("502 permission denied", carol.cmd("list_users"));
        assertEquals("502 permission denied", carol.cmd("list_roles"));
        // A connection that has not logged in gets 480 for admin commands, not 502.
        assertEquals("480 authentication required", server.connect().cmd("show_user carol"));

        // With the user and its role deleted, only the two roles present at start remain.
        assertEquals("280 operation successful", admin.cmd("delete_user carol"));
        assertEquals("481 unknown user: carol", admin.cmd("show_user carol"));
        assertEquals("280 operation successful", admin.cmd("delete_role adm.readers"));
        assertEquals("281 role names follow", admin.cmd("list_roles"));
        assertEquals("admin|default", admin.block());
    }

    @Test
    public void aPosterReadsPostsAndCancels() throws Exception {
        Client admin = server.login("admin", "news");
        admin.cmd("create_newsgroup post.a");
        admin.cmd("create_newsgroup post.hidden"); // not in erin's role: no listing shows it
        // The role gives post.a the permission C, and the posts below show that this is enough to
        // post there.
        admin.cmd("create_role post.writers admin X group post.a C");
        admin.cmd("add_user erin password pw role post.writers");
        Client erin = server.login("erin", "pw");
        // Without a Message-ID the server assigns one. IHAVE names the ID in the command, and
        // offering an ID that is already stored is refused with 435.
        assertEquals("240 article posted ok", erin.post("POST", "From: erin\nNewsgroups: post.a\nSubject: one\n\n..dot\nbody\n"));
        assertEquals("240 article posted ok", erin.post("POST", "From: erin\nNewsgroups: post.a\nMessage-ID: <two@test>\n\nbody\n"));
        assertEquals("235 article posted ok", erin.post("IHAVE <three@test>", "Newsgroups: post.a\nMessage-ID: <three@test>\n\nbody\n"));
        assertEquals("435 been there, read that, where have you been? :-)", erin.cmd("IHAVE <two@test>"));

        assertEquals("215 list of newsgroups follows", erin.cmd("LIST ACTIVE post.*"));
        // LIST ACTIVE gives the name, the highest and lowest article numbers and the posting flag.
        assertEquals("post.a 3 1 y", erin.block());
        assertEquals("215 list of newsgroups follows", erin.cmd("LIST NEWSGROUPS post.*"));
        // LIST NEWSGROUPS shows an empty description after the name.
        assertEquals("post.a ", erin.block());
        erin.cmd("LIST ACTIVE.TIMES post.a");
        assertTrue(erin.block().matches("post.a \\d+ "));
        erin.cmd("LIST OVERVIEW.FMT");
        assertTrue(erin.block().startsWith("Subject:|From:"));
        erin.cmd("LIST EXTENSIONS");
        assertTrue(erin.block().contains("AUTHINFO"));
        // GROUP reports the count, first and last numbers: 3, 1 and 3.
        assertEquals("211 3 1 3 post.a group selected", erin.cmd("GROUP post.a"));
        assertEquals("211 articles follow", erin.cmd("LISTGROUP"));
        assertEquals("1|2|3", erin.block());
        // NEXT moves from article 1 to 2, and LAST moves back to 1. A second LAST then fails,
        // since 1 is the first article.
        assertEquals("223 2 <two@test> article retrieved - request text separately", erin.cmd("NEXT"));
        assertTrue(erin.cmd("LAST").startsWith("223 1 <"));
        assertEquals("422 no previous article in this group", erin.cmd("LAST"));
        // NEWGROUPS accepts the date with and without the GMT suffix. NEWNEWS takes a wildcard and
        // a two-digit year.
        assertEquals("231 list of newsgroups follows", erin.cmd("NEWGROUPS 20000101 000000"));
        assertEquals("post.a 3 1 y", erin.block());
        assertEquals("231 list of newsgroups follows", erin.cmd("NEWGROUPS 20000101 000000 GMT"));
        assertEquals("post.a 3 1 y", erin.block());
        assertEquals("230 list of new messages follows", erin.cmd("NEWNEWS post.* 000101 000000 GMT"));
        assertTrue(erin.block().endsWith("<two@test>|<three@test>"));

        // Cancelling a stored ID succeeds, after which GROUP counts 2 articles while the range
        // stays 1 to 3. Cancelling an unknown ID fails with 441.
        assertEquals("240 article posted ok", erin.post("POST", "Newsgroups: post.a\nControl: cancel <two@test>\n\ncancel\n"));
        assertEquals("441 posting failed: invalid cancel command: unknown message: cancel <none@test>",
            erin.post("POST", "Newsgroups: post.a\nControl: cancel <none@test>\n\n"));
        assertEquals("211 2 1 3 post.a group selected", erin.cmd("GROUP post.a"));
    }

    @Test
    public void settingsAreSetShownSavedAndRefused() throws Exception {
        Client admin = server.login("admin", "news");
        // With the size set to 1, an article of 30 lines of 41 characters is refused as too large.
        assertEquals("280 max message size changed", admin.cmd("max_message_size 1"));
        assertEquals("280 1", admin.cmd("show_max_message_size"));
        admin.cmd("create_newsgroup set.a");
        StringBuilder big = new StringBuilder("Newsgroups: set.a\n\n");
        for (int i = 0; i < 30; i++)
            big.append("0123456789012345678901234567890123456789\n");
        assertEquals("441 posting failed: article too large", admin.post("POST", big.toString()));
        // The refused value is answered with a second line, 501, which must be read before the
        // next command; the ports and log_level refusals below are handled the same way.
        assertEquals("580 invalid integer value", admin.cmd("max_message_size 12289"));
        assertEquals("501 Invalid 'max_message_size' command", admin.line());
        assertEquals("280 max message size changed", admin.cmd("max_message_size 1024"));
        assertEquals("280 max message days changed", admin.cmd("max_message_days 30"));
        assertEquals("280 30", admin.cmd("show_max_message_days"));
        // With a 30-day limit, an article whose Date header is far older is refused. The limit is
        // then set to 0.
        assertEquals("441 posting failed: article too old",
            admin.post("POST", "Newsgroups: set.a\nDate: Mon, 01 Jan 2001 10:00:00 GMT\n\nold\n"));
        assertEquals("280 max message days changed", admin.cmd("max_message_days 0"));
        assertEquals("280 max connections changed", admin.cmd("max_connections 20"));
        assertEquals("280 20", admin.cmd("show_max_connections"));
        // An address that does not resolve is refused with 580 plus an extra line, which line()
        // reads.
        assertEquals("580 invalid hostname/address", admin.cmd("ports 1 2 no.such.host.invalid"));
        admin.line();
        // ports takes two port numbers and an address, and show_ports echoes them in the same
        // order.
        assertEquals("280 ports changed", admin.cmd("ports " + server.port + " " + (server.port + 1) + " localhost"));
        assertEquals("280 " + server.port + " " + (server.port + 1) + " localhost", admin.cmd("show_ports"));
        assertEquals("280 unix identity changed", admin.cmd("unixidentity news news"));
        assertEquals("280 news news", admin.cmd("show_unixidentity"));
        assertEquals("280 log level changed", admin.cmd("log_level verbose"));
        assertEquals("280 verbose", admin.cmd("show_log_level"));
        assertEquals("580 invalid command", admin.cmd("log_level loud"));
        admin.line();
        // log_target takes syslog with a host and port, or file with a name. show_syslog_config
        // reports LOG_NEWS along with the same host and port.
        assertEquals("280 logging changed", admin.cmd("log_target syslog localhost:5514"));
        assertEquals("280 syslog localhost:5514", admin.cmd("show_log_target"));
        assertEquals("280 LOG_NEWS localhost:5514", admin.cmd("show_syslog_config"));
        assertEquals("280 logging changed", admin.cmd("log_target file news.log"));
        assertEquals("280 file news.log", admin.cmd("show_log_target"));
        assertEquals("280 localhost News server", admin.cmd("server_status"));
        assertEquals("280 CoffeeLink News Server (evaluation) 1.2 build 328", admin.cmd("server_version"));
        // save_config writes news.conf in the data folder, with the ports, address, unix user,
        // connection limit and log target as statements ending in semicolons. By this point, file
        // logging has already written to news.log.
        assertEquals("280 current configuration saved", admin.cmd("save_config"));
        String conf = new String(Files.readAllBytes(new File(server.root, "news.conf").toPath()), "UTF-8");
        assertTrue(conf, conf.contains("ports " + server.port + " " + (server.port + 1) + ";"));
        assertTrue(conf, conf.contains("address \"localhost\";") && conf.contains("unix_user \"news\";"));
        assertTrue(conf, conf.contains("max_connections 20;") && conf.contains("log_target file \"news.log\";"));
        assertTrue(new File(server.root, "news.log").length() > 0);
    }

    @Test
    public void shutdownEndsTheServerAndARestartReadsTheSavedSettings() throws Exception {
        Client admin = server.login("admin", "news");
        admin.cmd("max_message_days 7");
        admin.cmd("save_config");
        // shutdown replies 111, and the process then exits with status 0. The restart reads the
        // saved news.conf, so the 7-day limit is still in force.
        assertEquals("111 shutting down", admin.cmd("shutdown"));
        assertEquals(0, server.process.waitFor());
        server.start();
        assertEquals("280 7", server.login("admin", "news").cmd("show_max_message_days"));
    }

    @Test
    public void globMatcherAndDateCheckMains() throws Exception {
        File dir = tmp.getRoot();
        // This main reads each argument as a date in the NEWGROUPS form and prints one line per
        // argument, starting with the input text and the parsed date.
        JavaProcess dates = JavaProcess.run(dir, "app.nntp.command.ListGroupsCommand", "20261217 120000", "261217 120000 GMT");
        assertEquals(2, dates.output.split("\n").length);
        assertTrue(dates.output, dates.output.startsWith("20261217 120000: Thu Dec 17 12:00:00 "));
        // With no arguments, GlobMatcher's main exits with status 1.
        JavaProcess usage = JavaProcess.run(dir, "app.nntp.command.GlobMatcher");
        assertEquals(1, usage.exitCode);
    }
}
