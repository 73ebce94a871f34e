package com.ibm.eNetwork.beans.HOD.macro.ui;

import com.ibm.eNetwork.HOD.msg.NCoDMsgLoader;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Opens a frame that asks for an application ID.
 *
 * <pre>
 * java [-DAllowAlternateAddress=true] -cp target/classes com.ibm.eNetwork.beans.HOD.macro.ui.MacroApplicationIDExample [sso]
 * </pre>
 *
 * OK prints the ID, and the alternate address when it is selected, then exits 0. Cancel, or
 * closing the window, prints "Cancelled" and exits 1.
 */
public class MacroApplicationIDExample {

	public static void main(String[] args) {
		// Only an exact first argument "sso" turns SSO logon on; other arguments are ignored.
		boolean ssoLogon = args.length > 0 && args[0].equals("sso");
		final MacroApplicationIDPanel panel = new MacroApplicationIDPanel(
				new NCoDMsgLoader(), ssoLogon);

		panel.btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Application ID: " + panel.getApplicationID());
				// The address is printed only when its radio button is chosen.
				if (panel.isAlternateAddressSelected())
					System.out.println("Alternate address: " + panel.getAlternateAddress());
				System.exit(0);
			}
		});
		panel.btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		Frame frame = new Frame("Application ID");
		// Closing the window counts as Cancel, so the process exits with 1 rather than staying
		// alive without a window.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		frame.add(panel);
		// Sizes the frame to the panel's preferred size before it is shown.
		frame.pack();
		frame.setVisible(true);
	}

	private static void cancel() {
		System.out.println("Cancelled");
		System.exit(1);
	}
}
