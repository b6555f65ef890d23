/*
 * Asks the user for a cancellation reason in a modal window and keeps it, with the confirmation
 * time, for the caller to read after open returns. open blocks until the window closes. Only OK
 * sets ok to true and stores motivo_cancelamento and dh_evento, so the caller checks isOk before
 * using the getters. Cancelar or the close button leave those two fields as they were, which is
 * null on first use.
 */
package br.com.zenronor.nfe.view;

import java.util.GregorianCalendar;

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
 * Asks for the reason of a cancellation. The event's date and time is the moment OK is pressed.
 */
public class MotivoCancNfeGui extends org.eclipse.swt.widgets.Dialog {

	private Shell dialogShell;
	private Text textMotivo;
	private String motivo_cancelamento;
	private GregorianCalendar dh_evento;
	private boolean ok;

	public MotivoCancNfeGui(Shell parent, int style) {
		super(parent, style);
	}

	/** Blocks until OK, Cancelar or the window's close button disposes the shell. */
	public void open() {
		// Reset on each open, so a dialog reused after an earlier OK reports false until OK is
		// pressed again.
		ok = false;
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText("Cancelamento da NFe");
		dialogShell.setLayout(new GridLayout(2, false));
		Label labelMotivo = new Label(dialogShell, SWT.NONE);
		labelMotivo.setText("Motivo do cancelamento:");
		labelMotivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		textMotivo = new Text(dialogShell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		// The justification of the cancellation event holds at most 255 characters.
		textMotivo.setTextLimit(255);
		GridData textMotivoLData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		textMotivoLData.widthHint = 360;
		textMotivoLData.heightHint = 80;
		textMotivo.setLayoutData(textMotivoLData);
		Button okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		okButton.setText("OK");
		// Grabbing the spare width and aligning to the end pushes OK right, next to Cancelar in
		// the second column.
		okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// The text is read inside the listener because textMotivo is disposed together
				// with the shell three lines below. After open returns, the widget can no longer
				// be read.
				motivo_cancelamento = textMotivo.getText();
				dh_evento = new GregorianCalendar();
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
		dialogShell.pack();
		dialogShell.setLocation(parent.toDisplay(100, 100));
		Display display = dialogShell.getDisplay();
		dialogShell.open();
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public String getMotivo_cancelamento() {
		return motivo_cancelamento;
	}

	public GregorianCalendar getDh_evento() {
		return dh_evento;
	}

	public boolean isOk() {
		return ok;
	}
}
