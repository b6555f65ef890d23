package br.com.zenronor.nfe.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Drives the screens from the tests (run with DISPLAY set, Xvfb): while a screen's own event loop
 * runs, a timer takes the steps in order, one when it is ready, and closes every native message
 * box with ESC, keeping its text in mensagens.
 */
class Tela {

	static final List<String> mensagens = new ArrayList<String>();
	private static Object caixa;
	private static long respondida;

	/** A step: null while it is not ready, else what it does. */
	interface Passo extends Supplier<Runnable> {
	}

	/** Runs abre (which blocks in its loop) until it returns; fails if a step was left. */
	static void executa(Runnable abre, Passo... passos) {
		Display display = Display.getDefault();
		mensagens.clear();
		int[] proximo = { 0 };
		long limite = System.currentTimeMillis() + 90000;
		Runnable[] tique = new Runnable[1];
		tique[0] = () -> {
			if (proximo[0] < 0) return;
			display.timerExec(150, tique[0]);
			if (respondeCaixa(display)) return;
			if (System.currentTimeMillis() > limite) {
				for (Shell s : display.getShells()) s.dispose();
				return;
			}
			Runnable acao = proximo[0] < passos.length ? passos[proximo[0]].get() : null;
			if (acao != null) {
				proximo[0]++;
				acao.run();
			}
		};
		display.timerExec(150, tique[0]);
		abre.run();
		int feitos = proximo[0];
		proximo[0] = -1;
		assertEquals(passos.length, feitos, "passos feitos; mensagens: " + mensagens);
	}

	/** The open native message box (SWT keeps it as the display's modal dialog) gets an ESC. */
	private static boolean respondeCaixa(Display display) {
		try {
			java.lang.reflect.Field f = Display.class.getDeclaredField("modalDialog");
			f.setAccessible(true);
			Object dialogo = f.get(display);
			if (!(dialogo instanceof MessageBox)) return false;
			if (dialogo == caixa && System.currentTimeMillis() - respondida < 1500) return true;
			// a box opened again (the same object) counts when it shows another text
			String texto = ((MessageBox) dialogo).getMessage();
			if (dialogo != caixa || !texto.equals(mensagens.isEmpty() ? null : mensagens.get(mensagens.size() - 1))) mensagens.add(texto);
			caixa = dialogo;
			respondida = System.currentTimeMillis();
			for (int tipo : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event e = new Event();
				e.type = tipo;
				e.character = SWT.ESC;
				e.keyCode = SWT.ESC;
				display.post(e);
			}
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The visible shell with this title, once it has been seen on an earlier tick. */
	static Shell shell(String titulo) {
		for (Shell s : Display.getDefault().getShells()) {
			if (s.isVisible() && titulo.equals(s.getText())) {
				if (s.getData("visto") != null) return s;
				s.setData("visto", true);
			}
		}
		return null;
	}

	/** Runs the dialog on a parent shell of its own, as the menu runs it on Mainshell. */
	static Runnable abre(Consumer<Shell> dialogo) {
		return () -> {
			Shell pai = new Shell();
			dialogo.accept(pai);
			pai.dispose();
		};
	}

	/**
	 * The control of this type whose text (a visible Button's; a Combo: one of its items) is texto, the first of the
	 * type when texto is null, or, for a Text, the one on the row of the label texto.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Control> T acha(Composite pai, Class<T> tipo, String texto) {
		for (Control c : pai.getChildren()) {
			if (tipo == Text.class && texto != null && c instanceof Label && texto.equals(((Label) c).getText())) {
				for (Control t : pai.getChildren()) {
					if (t instanceof Text && Math.abs(meio(t) - meio(c)) < 8 && t.getBounds().x > c.getBounds().x) return (T) t;
				}
			}
			if (tipo.isInstance(c) && (texto == null || c instanceof Button && c.isVisible() && texto.equals(((Button) c).getText())
					|| c instanceof Combo && Arrays.asList(((Combo) c).getItems()).contains(texto))) return (T) c;
			if (c instanceof Composite) {
				T achado = acha((Composite) c, tipo, texto);
				if (achado != null) return achado;
			}
		}
		return null;
	}

	private static int meio(Control c) {
		return c.getBounds().y + c.getBounds().height / 2;
	}

	static void seleciona(Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	/** Presses the button of the shell once both are there. */
	static Passo clica(String titulo, String botao) {
		return () -> {
			Shell s = shell(titulo);
			Button b = s == null ? null : acha(s, Button.class, botao);
			return b == null || !b.isEnabled() ? null : () -> seleciona(b);
		};
	}

	/** Types the password in "Senha do Certificado" and presses OK. */
	static Passo senha(String senha) {
		return () -> {
			Shell s = shell("Senha do Certificado");
			return s == null ? null : () -> {
				acha(s, Text.class, "Senha:").setText(senha);
				seleciona(acha(s, Button.class, "OK"));
			};
		};
	}

	/** Closes the shell once it is there. */
	static Passo fecha(String titulo) {
		return () -> {
			Shell s = shell(titulo);
			return s == null ? null : s::close;
		};
	}

	/** Shows the tab of "Serviços da NFe". */
	static Passo aba(int aba) {
		return () -> {
			Shell s = shell("Serviços da NFe");
			return s == null ? null : () -> {
				acha(s, TabFolder.class, null).setSelection(aba);
				seleciona(acha(s, TabFolder.class, null));
			};
		};
	}

	/** Checks the rows listed on the tab once the screen shows it. */
	static Passo marca(int aba) {
		return () -> {
			Shell s = shell("Serviços da NFe");
			Table tabela = s == null ? null : acha(s, Table.class, null);
			return tabela == null || acha(s, TabFolder.class, null).getSelectionIndex() != aba || tabela.getItemCount() == 0 ? null : () -> {
				for (TableItem linha : tabela.getItems()) linha.setChecked(true);
				seleciona(tabela);
			};
		};
	}
}
