// アプレットホスト（ブラウザの Java プラグイン）のスタンドイン
// ページの <applet> と <param> を読み、アプレットを窓に縦に並べて init() と start() を呼ぶ
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

@SuppressWarnings("removal")
public class AppletViewer extends HTMLEditorKit.ParserCallback implements AppletContext {

	Frame frame = new Frame("PONTA");
	Vector<Applet> applets = new Vector<Applet>();
	private HashMap<String, Applet> names = new HashMap<String, Applet>();
	private HashMap<String, String> params;	// 読んでいるアプレットのパラメータ
	private Panel panel = new Panel(null);
	private Label status = new Label();
	private URL page, codeBase;
	private int panelWidth, panelHeight;

	public static void main(String[] args) throws Exception {
		new AppletViewer(new URL(args[0]));
	}

	public AppletViewer(URL page) throws Exception {
		this.page = page;
		codeBase = new URL(page, ".");
		// ページを読んでアプレットを作る
		Reader in = new InputStreamReader(page.openStream(), "UTF-8");
		new ParserDelegator().parse(in, this, true);
		in.close();

		// 窓を出してから init() と start()
		panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		frame.add(panel, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				for (Applet a : applets) {
					a.stop();
					a.destroy();
				}
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
		for (Applet a : applets) {
			a.init();
			a.validate();
		}
		for (Applet a : applets) a.start();
	}

	// <applet> でアプレットを作る
	public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
		if (t != HTML.Tag.APPLET) return;
		try {
			String code = ((String) a.getAttribute(HTML.Attribute.CODE)).replace(".class", "");
			Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
			int w = Integer.parseInt((String) a.getAttribute(HTML.Attribute.WIDTH));
			int h = Integer.parseInt((String) a.getAttribute(HTML.Attribute.HEIGHT));
			params = new HashMap<String, String>();
			applet.setStub(new Stub(params));
			applet.setBounds(0, panelHeight, w, h);
			panel.add(applet);
			panelWidth = Math.max(panelWidth, w);
			panelHeight += h;
			applets.add(applet);
			String name = (String) a.getAttribute(HTML.Attribute.NAME);
			if (name != null) names.put(name, applet);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// <param> をいまのアプレットに渡す
	public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
		if (t == HTML.Tag.PARAM && params != null) {
			params.put((String) a.getAttribute(HTML.Attribute.NAME), (String) a.getAttribute(HTML.Attribute.VALUE));
		}
	}

	// アプレットごとのスタブ
	class Stub implements AppletStub {
		private HashMap<String, String> p;
		Stub(HashMap<String, String> p) { this.p = p; }
		/**
		 * Always true here. In the applet API a stub is active only from just before start until
		 * just before stop.
		 */
		public boolean isActive() { return true; }
		public URL getDocumentBase() { return page; }
		public URL getCodeBase() { return codeBase; }
		public String getParameter(String name) { return p.get(name); }
		public AppletContext getAppletContext() { return AppletViewer.this; }
		/**
		 * The size request is ignored; bounds stay as the page's width and height.
		 */
		public void appletResize(int width, int height) { }
	}

	// アプレットコンテキスト
	public Applet getApplet(String name) { return names.get(name); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public void showStatus(String s) { status.setText(s); }

	// 使われないもの
	public AudioClip getAudioClip(URL url) { return null; }
	/**
	 * Returns null here, whereas AppletContext lists the page's applets; the tests reach applets
	 * by name through getApplet or through the applets field.
	 */
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
