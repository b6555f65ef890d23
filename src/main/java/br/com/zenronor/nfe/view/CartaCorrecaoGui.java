/*
 * Collects the correction text of a carta de correção and records when and under which sequence it
 * was confirmed, for the caller to read afterwards. The caller sets the NF-e with setId_nf, calls
 * open (which blocks), and then checks isOk before reading getCorrecao, getDh_evento and
 * getSequencia. If fetching the sequence fails, open shows the error and returns without building
 * the window, leaving ok false. Cancelar and the close button also leave ok false, and correcao
 * and dh_evento keep whatever they held before.
 */
package br.com.zenronor.nfe.view;

import br.com.zenronor.nfe.dao.NfCCeDAO;

import java.sql.SQLException;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the text of a carta de correção for the NF-e set by setId_nf. The event's sequence is
 * the next one of that NF-e in gestao.nfevento, and its date and time is the moment OK is pressed.
 */
public class CartaCorrecaoGui extends org.eclipse.swt.widgets.Dialog {

	private Shell dialogShell;
	private Text textCorrecao;
	private int id_nf;
	private int sequencia;
	private String correcao;
	private GregorianCalendar dh_evento;
	private boolean ok;

	public CartaCorrecaoGui(Shell parent, int style) {
		super(parent, style);
	}

	/** Blocks until OK, Cancelar or the window's close button disposes the shell. */
	public void open() {
		// Reset on every open, so a reused dialog does not report an earlier confirmation.
		ok = false;
		Shell parent = getParent();
		try {
			// The sequence is fetched before any widget exists and is shown in the label. It is
			// read once per open and is not read again when OK is pressed.
			sequencia = new NfCCeDAO().getNextSequencia(id_nf).intValue();
		} catch (ClassNotFoundException | SQLException e) {
			MessageBox msg = new MessageBox(parent, SWT.ICON_ERROR);
			msg.setText("Erro");
			msg.setMessage(e.getMessage());
			msg.open();
			// Returning here skips the event loop, so open does not block and the caller sees isOk
			// false.
			return;
		}
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText("Carta de Correção");
		dialogShell.setLayout(new GridLayout(2, false));
		Label labelSequencia = new Label(dialogShell, SWT.NONE);
		labelSequencia.setText("Sequência: " + sequencia);
		labelSequencia.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Label labelCorrecao = new Label(dialogShell, SWT.NONE);
		labelCorrecao.setText("Correção:");
		labelCorrecao.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		textCorrecao = new Text(dialogShell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		// The correction of a CC-e holds at most 1000 characters.
		textCorrecao.setTextLimit(1000);
		GridData textCorrecaoLData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		textCorrecaoLData.widthHint = 420;
		textCorrecaoLData.heightHint = 140;
		textCorrecao.setLayoutData(textCorrecaoLData);
		Button okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// The text is read inside the listener because textCorrecao is disposed together
				// with the shell two lines below. After open returns, the widget can no longer be
				// read.
				correcao = textCorrecao.getText();
				// The timestamp is taken at confirmation, not when the window opened.
				dh_evento = new GregorianCalendar();
				ok = true;
				dialogShell.dispose();
			}
		});
		Button cancelarButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		cancelarButton.setText("Cancelar");
		// Cancelar only disposes the shell, leaving ok false.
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

	public void setId_nf(int id_nf) {
		this.id_nf = id_nf;
	}

	public String getCorrecao() {
		return correcao;
	}

	public GregorianCalendar getDh_evento() {
		return dh_evento;
	}

	public int getSequencia() {
		return sequencia;
	}

	public boolean isOk() {
		return ok;
	}
}
