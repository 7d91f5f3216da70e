/*
 * Shows the end screen and hands score entry to an applet found by name on the same page, passing
 * it the game id, score and language suffix as numbered parameters; update reports completion once
 * that applet's endOk is true or when none was found.
 */
import java.applet.Applet;
import java.awt.Graphics;

public class Ending{
	static private final String CGI_URL = "cgi/addScoreP1.cgi";
	static private final String[] LANG   = {""     ,"e"};
	static private final String STR_NAMEIN = "RANKING";

	private int ctrFadeout,nameX,nameY;
	private Game main;
	private InterEntryApp entryApp;

	public Ending(Game main){
		this.main = main;
	}

	private void serchEntryApp(String appName){
		if (entryApp != null){
			return;
		}

		Applet applet = main.getAppletContext().getApplet(appName);
		if (applet != null && applet instanceof InterEntryApp) {
			entryApp = (InterEntryApp)applet;
		}
		if (entryApp != null){
			// The 12 and 100 become Entry's name length limit and its number of ranked places.
			entryApp.init(CGI_URL,12,100,main.colBack,main.smallFont,main.lang,main.debug);
		}
	}

	public void StartEntry(String appName){
		serchEntryApp(appName);
		nameX=(main.width-main.bigFm.stringWidth(STR_NAMEIN))>>1;
		nameY=main.height>>1;
		ctrFadeout=0;

		if (entryApp != null){
			entryApp.readyMakeParam();
			entryApp.addMakeParam("YOUR_GAME_ID");
			entryApp.addMakeParam(String.valueOf(main.score));
			entryApp.addMakeParam(LANG[main.lang]);
			entryApp.startEntry();
		}
	}

	public void paint(Graphics g){
		g.setColor(main.colBack);g.fillRect(0,0,main.width,main.height);
		main.PaintScore();
		main.paintHiScore();
		g.setFont(main.bigFont);g.setColor(main.col_darkGreen);
		g.drawString(STR_NAMEIN,nameX,nameY);
	}

	public boolean update(){
		// Climbs in steps of 16 from 0 and stops at 240.
		if(ctrFadeout<240)	ctrFadeout+=16;
		return (entryApp == null || entryApp.endOk());
	}
}
