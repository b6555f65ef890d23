/*
 * Builds a modal window that shows one block of warning text and waits for the user to close it.
 * The caller sets the text with setAvisoInutilizacao before calling open. open copies the field
 * into the text widget only once, while it builds the window, so later calls to the setter do not
 * change a window already on screen.
 */
package br.com.zenronor.nfe.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the warnings that stop a validation, such as the rejected NF-e still to be mended or
 * inutilized, given by setAvisoInutilizacao.
 */
public class AvisosGui extends org.eclipse.swt.widgets.Dialog {

	private Shell dialogShell;
	/**
	 * Starts as an empty string, so a dialog opened without setAvisoInutilizacao shows a blank
	 * box.
	 */
	private String avisoInutilizacao = "";

	public AvisosGui(Shell parent, int style) {
		super(parent, style);
	}

	/** Blocks until OK or the window's close button disposes the shell. */
	public void open() {
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText("Avisos");
		dialogShell.setLayout(new GridLayout(1, false));
		// READ_ONLY keeps the warnings from being edited, and V_SCROLL lets a long text scroll
		// inside the 420 by 180 size hint.
		Text textAviso = new Text(dialogShell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		textAviso.setText(avisoInutilizacao);
		GridData textAvisoLData = new GridData(SWT.FILL, SWT.FILL, true, true);
		textAvisoLData.widthHint = 420;
		textAvisoLData.heightHint = 180;
		textAviso.setLayoutData(textAvisoLData);
		Button okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				dialogShell.dispose();
			}
		});
		// Pressing Enter triggers OK, which closes the window.
		dialogShell.setDefaultButton(okButton);
		dialogShell.pack();
		dialogShell.setLocation(parent.toDisplay(100, 100));
		Display display = dialogShell.getDisplay();
		dialogShell.open();
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public void setAvisoInutilizacao(String avisoInutilizacao) {
		this.avisoInutilizacao = avisoInutilizacao;
	}
}
