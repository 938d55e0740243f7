package app;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** The admin tool in real windows: run under a display (xvfb-run). */
public class AdminToolTest {

    @BeforeClass
    public static void needsADisplay() {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
    }

    static <T extends Window> T showing(Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            AbstractButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void loginDialogMainShowsTheDialogAndOkAndCancelCloseIt() throws Exception {
        for (String label : new String[] {"OK", "Cancel"}) {
            Thread main = new Thread(() -> LoginDialog.main(new String[0]));
            main.start();
            LoginDialog dialog = showing(LoginDialog.class);
            edt(() -> button(dialog, label).doClick());
            main.join(10000);
            assertFalse(main.isAlive());
            assertEquals(label.equals("OK"), dialog.isConfirmed());
        }
    }
}
