/*
 * Provides the name entry panel other applets drive through InterEntryApp: two message labels, a
 * name field and a button row. The caller runs init(cgiPath,...) after the applet's own init to
 * create the Entry helper, builds the query with readyMakeParam and addMakeParam, then calls
 * startEntry and polls endOk. The send button checks and submits the name; the other button ends
 * entry, or first steps through several requested results.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EntryApp extends Applet implements ActionListener  , InterEntryApp{
	private final static Color COL_BACK = new Color(192,192,192);
	private final static String STR_ITEM="p";
	private Button	btnOk,btnCancel;
	private TextField txtName;
	private Label lblMsg1,lblMsg2;
	private Panel    pnlButton;
	private final static String[] STR_SEND =
		{"おくる","Ok"};
	private final static String[] STR_CANCEL =
		{"やめる","Cancel"};
	private final static String[] STR_BACK =
		{"もどる","Back"};
	private final static String[] STR_NEXT =
		{"つぎへ","Next"};

	private String sendParam;
	private int paramNo,width,height;
	private String name;
	private boolean flgEndOk,flgSended;
	private int	lang;
	private Entry entry;

	protected int getIntParam(String paramName, int deflt) {
		String str = getParameter(paramName);
		// Returns deflt when the parameter is absent or not a number, since valueOf throws in both
		// cases.
		try      { return (Integer.valueOf(str).intValue()); }
		catch(Exception e) { return deflt; }
	}

	//================================================
	//  アプレット窓の部品を作って配置する			    =
	//================================================
	public void init(){
		width  = getBounds().width;
		height = getBounds().height;
		// lang indexes the two-entry label arrays, so only 0 and 1 work here.
		lang= getIntParam("lang",0);
		name = getParameter("cknm");
		if (name == null){name ="";}
		//ボタンを作る
		pnlButton = new Panel();
		pnlButton.setLayout(new GridLayout(1,2));
		btnOk  = new Button(STR_SEND[lang]);
		btnCancel   = new Button(STR_CANCEL[lang]);
		pnlButton.add(btnOk);
		pnlButton.add(btnCancel);

		//入力フィールドを作る
		txtName = new TextField(name);
		lblMsg1 = new Label("",Label.CENTER);
		lblMsg2 = new Label("",Label.CENTER);
		//アプレットのGUIを配置
		setLayout(new GridLayout(4,1));
		add(lblMsg1);
		add(lblMsg2);
		add(txtName);
		add(pnlButton);
		//ボタンにイベントリスナを設定する
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		//背景色を設定する
		lblMsg1.setBackground(COL_BACK);
		lblMsg2.setBackground(COL_BACK);

		// stopEntry disables the field when a name came from cknm, so it is re-enabled afterwards
		// to let the player edit it.
		stopEntry();
		txtName.setEnabled(true);
	}

	/**
	 * Needs the labels built by init(), and must run before startEntry, which uses the Entry it
	 * creates.
	 */
	public void init(String cgiPath ,int ln ,int sc_suu, Color backCol, Font font,int lang, boolean debug){
		entry = new Entry(this, cgiPath, ln, sc_suu, lang, debug);
		lblMsg1.setBackground(backCol);
		lblMsg2.setBackground(backCol);
		lblMsg1.setForeground(Color.blue);
		lblMsg2.setForeground(Color.blue);
		stopEntry();
	}

	public void readyMakeParam(){
		sendParam		= "";
		paramNo  = 0;
	}
	public void addMakeParam(String value){
			// Each value gets the next index and a trailing ampersand, e.g. two values give
			// "p0=X&p1=500&", so getSoushin can append nm directly; values are not encoded here.
			sendParam += STR_ITEM+paramNo+"="+value+"&";
			paramNo++;
	}

	private static final boolean[] DEFALT_NOTICE = {};
	private static final String[]  DEFALT_MSG    = {};
	private int suuResult;
	private boolean flgResult;
	private boolean[] noticeResult;
	private String[ ] msgResult;

	public void startEntry(){startEntry(DEFALT_NOTICE,DEFALT_MSG);}
	public void startEntry(boolean[] noticeResult,String[] msgResult){
		flgResult = false;
		suuResult = noticeResult.length;
		this.noticeResult = noticeResult;
		this.msgResult = msgResult;
		lblMsg2.setText(entry.getInputMsg(isKoteiName));
		txtName.setEnabled(!isKoteiName);
		btnOk.setEnabled(true);
		btnCancel.setLabel(STR_CANCEL[lang]);
		btnCancel.setEnabled(true);
		if(name.equals("")){
			txtName.requestFocus();
		}else{
			btnOk.requestFocus();
		}
		flgEndOk  = false;
		flgSended = false;
	}

	public void stopEntry(){
		lblMsg1.setText("");
		lblMsg2.setText("");
		btnOk.setEnabled(false);
		btnCancel.setEnabled(false);
		if(!name.equals("")){	txtName.setEnabled(false);}
	}
	public void setCookieName(String name){
		if(this.name.equals("") && txtName.getText().equals("")){
			this.name = name;
			txtName.setText(name);
		}
	}
	public String getCookieName(){return(name);}

	private boolean  isKoteiName  = false;
	public void koteiName(boolean flg){  isKoteiName = flg;}
	public boolean   endOk   (){ return( flgEndOk  ); }
	public boolean   isSended(){ return( flgSended ); }

	//================================================
	//　ボタンを押した
	//================================================
	public void actionPerformed(ActionEvent ev ) {
		boolean retcode;
		String val;
		val = ev.getActionCommand();
		//送信ボタンが押された場合
		if (val.equals( btnOk.getLabel() )     ) {
			name = txtName.getText().trim();
			retcode = entry.checkName(name);
			lblMsg1.setText(entry.getMessage1());
			lblMsg2.setText(entry.getMessage2());
			// A valid name disables the whole applet while the send blocks; soushin returning
			// false means the server accepted it.
			if( retcode == false   ) {
				lblMsg1.setText("");
				lblMsg2.setText(entry.getWaitMsg());	//待ち表示
				btnOk.setEnabled(false);
				setEnabled(false);
				btnCancel.setLabel(STR_BACK[lang]);
				if ( soushin() == false ){	//送信 okの時
					setEnabled(true);
					txtName.setEnabled(false);
					btnCancel.requestFocus();
					flgSended = true;
					// With results to show, paging replaces the usual send messages, hence the
					// early return.
					if(suuResult>=1){
						flgResult = true;
						btnCancel.setLabel(STR_NEXT[lang]);
						nextResult();
						return;
					}
				}else{
					setEnabled(true);
					btnOk.setEnabled(true);
					btnOk.requestFocus();
				}
				lblMsg1.setText(entry.getSendMessage1());
				lblMsg2.setText(entry.getSendMessage2());
			}
			else {
				txtName.requestFocus();
				txtName.selectAll();
			}
		}
		if (val.equals( btnCancel.getLabel() ) ) {
			// Setting flgEndOk lets endOk report the end to the polling caller.
			if(!flgResult)	{	stopEntry();flgEndOk=true;}
			else			{nextResult();}
		}
	}

	public boolean soushin(){
		return(entry.addScore(getSoushin(),noticeResult.length));
	}

	private void nextResult(){
		// suuResult counts down while the notice index counts up, e.g. with {true,false,true} the
		// calls show entry 0 with errnoSendAry[2], then skip entry 1 and show entry 2 with
		// errnoSendAry[0], then finish; the reversed storage in addScore pairs notice i with the
		// i-th reply line.
		suuResult--;
		while(suuResult>=0 && noticeResult[noticeResult.length-1-suuResult]==false){
			suuResult--;
		}
		if(suuResult<0){
			btnCancel.setLabel(STR_BACK[lang]);
			flgResult = false;
			lblMsg1.setText("");
			lblMsg2.setText(entry.getSendMessage2(0));
		}else{
			lblMsg1.setText(msgResult[msgResult.length-1-suuResult]);
			lblMsg2.setText(entry.getSendMessage1(entry.errnoSendAry[suuResult]));
		}
	}

	private String getSoushin(){
		return(sendParam + "nm=" + entry.encode2(name));
	}
}
