/*
 * Displays one access key in a modal window next to a key icon, with the whole key preselected so
 * the user can copy it at once. The caller passes the key through setChave before calling open.
 * open copies the key into a read-only field while building the window, then runs the event loop
 * until the window is disposed.
 */
package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.util.SWTResourceManager;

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
 * Shows the access key of an NF-e in a read-only field, selected so that it can be copied.
 */
public class ChaveAcessoGui extends org.eclipse.swt.widgets.Dialog {

	private Shell dialogShell;
	private String chave = "";

	public ChaveAcessoGui(Shell parent, int style) {
		super(parent, style);
	}

	/** Blocks until Fechar or the window's close button disposes the shell. */
	public void open() {
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		// The shell is registered with SWTResourceManager right after it is created, before
		// getImage is called below.
		SWTResourceManager.registerResourceUser(dialogShell);
		dialogShell.setText("Chave de Acesso");
		dialogShell.setLayout(new GridLayout(2, false));
		Label labelChave = new Label(dialogShell, SWT.NONE);
		labelChave.setImage(SWTResourceManager.getImage("imgs/chave.gif"));
		Text textChave = new Text(dialogShell, SWT.BORDER | SWT.READ_ONLY);
		textChave.setText(chave);
		GridData textChaveLData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		textChaveLData.widthHint = 380;
		textChave.setLayoutData(textChaveLData);
		// selectAll runs after setText; calling it before the text is set would select nothing.
		textChave.selectAll();
		Button fecharButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		fecharButton.setText("Fechar");
		// Spanning both columns puts Fechar on its own row, aligned to the right under the icon
		// and the field.
		fecharButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		fecharButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				dialogShell.dispose();
			}
		});
		dialogShell.pack();
		dialogShell.setLocation(parent.toDisplay(100, 100));
		Display display = dialogShell.getDisplay();
		dialogShell.open();
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public void setChave(String chave) {
		this.chave = chave;
	}
}
