package br.com.zenronor.nfe.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Colours, fonts and images shared by the screens. They are created once and disposed when the
 * last widget registered through registerResourceUser is disposed. Cursors are the display's
 * system cursors, which the display itself owns.
 */
public class SWTResourceManager {

	private static Map<String, Resource> recursos = new HashMap<String, Resource>();
	private static List<Widget> usuarios = new ArrayList<Widget>();

	public static void registerResourceUser(final Widget widget) {
		if (usuarios.contains(widget)) return;
		usuarios.add(widget);
		widget.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				usuarios.remove(widget);
				if (usuarios.isEmpty()) {
					for (Resource recurso : recursos.values()) {
						recurso.dispose();
					}
					recursos.clear();
				}
			}
		});
	}

	public static Color getColor(int red, int green, int blue) {
		String chave = "COLOR:" + red + "," + green + "," + blue;
		Color cor = (Color) recursos.get(chave);
		if (cor == null) {
			cor = new Color(Display.getDefault(), red, green, blue);
			recursos.put(chave, cor);
		}
		return cor;
	}

	/** SWT fonts carry no strikeout or underline, so those two arguments only name the entry. */
	public static Font getFont(String name, int size, int style, boolean strikeout, boolean underline) {
		String chave = "FONT:" + name + "," + size + "," + style + "," + strikeout + "," + underline;
		Font fonte = (Font) recursos.get(chave);
		if (fonte == null) {
			fonte = new Font(Display.getDefault(), new FontData(name, size, style));
			recursos.put(chave, fonte);
		}
		return fonte;
	}

	/**
	 * The path is looked up on the classpath (resources such as imgs/chave.gif), then as a file.
	 * An image found in neither place gives null, which a widget takes as no image.
	 */
	public static Image getImage(String caminho) {
		String chave = "IMAGE:" + caminho;
		Image imagem = (Image) recursos.get(chave);
		if (imagem == null) {
			try (InputStream in = SWTResourceManager.class.getClassLoader().getResourceAsStream(caminho)) {
				imagem = in != null ? new Image(Display.getDefault(), in) : new Image(Display.getDefault(), caminho);
			} catch (SWTException | IOException e) {
				return null;
			}
			recursos.put(chave, imagem);
		}
		return imagem;
	}

	public static Cursor getCursor(int type) {
		return Display.getDefault().getSystemCursor(type);
	}
}
