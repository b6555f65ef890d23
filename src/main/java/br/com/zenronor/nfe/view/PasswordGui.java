/*
 * Shows a modal dialog that asks for the certificate password and runs its own event loop until
 * the shell is disposed. Only the OK handler copies the text into password and sets ok. Cancelar
 * and the close button dispose the shell without touching either field, so callers should check
 * isOk() before trusting getPassword().
 */
package br.com.zenronor.nfe.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the certificate password. isOk() is false when the dialog is closed without OK.
 */
public class PasswordGui extends org.eclipse.swt.widgets.Dialog {

	private Shell dialogShell;
	private Text textSenha;
	private String password;
	private boolean ok;

	public PasswordGui(Shell parent, int style) {
		super(parent, style);
	}

	/** Blocks until OK, Cancelar or the window's close button disposes the shell. */
	public void open() {
		// Resetting ok on every open lets one instance be reused: a later open that ends in
		// Cancelar reports false even after an earlier OK.
		ok = false;
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText("Senha do Certificado");
		dialogShell.setLayout(new GridLayout(2, false));
		Label labelSenha = new Label(dialogShell, SWT.NONE);
		labelSenha.setText("Senha:");
		textSenha = new Text(dialogShell, SWT.BORDER | SWT.PASSWORD);
		GridData textSenhaLData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		textSenhaLData.widthHint = 200;
		textSenha.setLayoutData(textSenhaLData);
		Button okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// The text is read before dispose, because an SWT widget cannot be queried once
				// its shell is disposed.
				password = textSenha.getText();
				ok = true;
				dialogShell.dispose();
			}
		});
		Button cancelarButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		cancelarButton.setText("Cancelar");
		cancelarButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				dialogShell.dispose();
			}
		});
		// Enter in the password field presses OK.
		dialogShell.setDefaultButton(okButton);
		dialogShell.pack();
		// Positions the dialog 100 pixels right of and below the parent's client-area origin,
		// converted to display coordinates.
		dialogShell.setLocation(parent.toDisplay(100, 100));
		Display display = dialogShell.getDisplay();
		dialogShell.open();
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public String getPassword() {
		return password;
	}

	/**
	 * open does not clear password, so a value set here is what getPassword returns after a
	 * cancelled dialog.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isOk() {
		return ok;
	}
}
