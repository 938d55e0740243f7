/*
 * A panel that forwards each action it receives to its own registered listeners, then records in a
 * flag, which callers can read and reset, that an event went through.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class EventPanel extends JPanel
   implements ActionListener
{
   private ActionListenerList listeners = new ActionListenerList();
   private boolean fired;

   public EventPanel()
   {
      fired = false;
   }

   public void actionPerformed(ActionEvent e)
   {
      fireActionPerformed(e);
      // Set after forwarding, so a listener that throws leaves the flag unchanged.
      fired = true;
   }

   public void addActionListener(ActionListener l)
   {
      listeners.addListener(l);
   }

   protected void fireActionPerformed(ActionEvent e)
   {
      listeners.fire(e);
   }

   public boolean isFired()
   {
      return fired;
   }

   public void removeActionListener(ActionListener l)
   {
      listeners.removeListener(l);
   }

   public void setFired(boolean fired)
   {
      this.fired = fired;
   }
}
