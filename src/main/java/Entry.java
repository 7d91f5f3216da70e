/*
 * Validates a player name, submits it with score parameters to a server script by an HTTP GET
 * relative to the applet's code base, and turns the resulting status codes into Japanese or
 * English text chosen by lang as an array index (0 or 1). checkName and addScore both return true
 * on failure and leave a code in errnoNmck or errnoSend, which the getMessage and getSendMessage
 * methods read afterwards, so those must be called after the check or send they describe.
 */
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Entry{
	//サーバーCGIへのパス
	private String  CGI_SCORE;
	//入力名前の文字数
	private int NAME_LEN ,SC_SUU;
	private int  errnoNmck ,errnoSend,lang;
	private boolean debug;

	//名称チェックの返り値
	private final static int   NMCHK_OK=0, NMCHK_OVER=1, NMCHK_ANY=2 ,
							   NMCHK_ZERO=3;
	//送信エラーの時の返り値
	private final static int    SEND_TIMEOUT =-1, SEND_ERROR =-99;
	//配列の格納順序と言語で表示内容を変更
	private final static String[] STR_WAIT =
	{"しばらくお待ちください・・・","Please wait..."};
	private static final String[] STR_BADNAME1=
	{ "長さは", "Make it less than " };
	private final static String[] STR_BADNAME2 =
	{ " 文字までです。", " characters." };
	private final static String[] STR_BADNAME3 =
	{ "入力できる文字は、日本語または" ,"The characters which you can input are" };
	private final static String[] STR_BADNAME4 =
	{ "英数字、ハイフン、スペースです。" ,"a-z or A-Z or 0-9 or blank or hyphen."  };
	private final static String[] STR_BADNAME5 =
	{ "名前を入力してください。", "Please input your name." };
	private final static int      MSGNO_NOTBEST=     0;

	private final static String[] STR_RANKING =
	{ "", "" };
	private final static String[] STR_NAMEIN =
	{ "名前を入力してください。", "Please input your name." };
	private final static String[] STR_OK =
	{ "あなたの順位は ", "You are the " };
	private final static String[] STR_OK2 =
	{ " 位でした。", " prize!" };
	private final static String[] STR_OUT =
	{ "残念、ランクインしませんでした。", "Sorry, You didn't win a prize." };
	private final static String[] STR_NOTBEST =
	{ "同じ名前でもっといいスコアがあります。", "Sorry, It isn't your best score." };
	private final static String[] STR_CLICK=
	{ "もどるボタンを押してください。", "Push Back button" };
	private final static String[] STR_SENDERR1=
	{ "データ送信エラーです。", "Data transmitting error" };
	private final static String[] STR_SENDERR3=
	{ "タイムアウトが発生しました。", "It's time out." };
	private final static String[] STR_SENDERR2=
	{ "もう１度やってみてください。", "Please try it one more time." };
	private final static String[] STR_BUTTON=
	{ "おくるボタンを押してください。", "Push Ok button" };

	public  	 int[]	errnoSendAry;

	private Applet main;

	public Entry(Applet main ,String cgiPath ,int ln ,int sc_suu ,
	                int lang ,boolean debug){
		//サーバーCGIへのパス
		this.main = main;
		this.CGI_SCORE = cgiPath;
		//入力名前の文字数
		this.NAME_LEN = ln;
		this.SC_SUU = sc_suu;
		this.errnoNmck = NMCHK_OK;
		this.lang= lang;
		this.debug	= debug;
	}

	/**
	 * Encodes one character at a time with the platform default encoding; any character that
	 * encodes to %5C or %3F is replaced by a fixed two-byte escape instead.
	 */
	public String encode2(String name){
		int    len;
		String one_s;
		String convstring = "";
		len = name.length();
		for( int i = 0 ; i < len ; i++ ) {
			one_s = URLEncoder.encode(name.substring(i,(i+1)));
			if(one_s.equals("%5C")){one_s = "%81%95";}
			if(one_s.equals("%3F")){one_s = "%81%60";}
			convstring = convstring + one_s;
		}
		return (convstring);
	}

	/**
	 * Returns true when the name is rejected, e.g. an empty name sets NMCHK_ZERO and "ab_c" sets
	 * NMCHK_ANY at the underscore; the buffer only holds NAME_LEN chars, which suffices because
	 * longer names are rejected before getChars runs.
	 */
	public boolean checkName(String name ){
		boolean retcode;
		char p;
		char cs[] = new char[NAME_LEN];

		retcode = false;
		// 文字列長さチェック
		if( name.length() > NAME_LEN ) {
			retcode = true;
			errnoNmck = NMCHK_OVER;
		}

		//未入力チェック
		else if(name.length() == 0){
			retcode = true;
			errnoNmck = NMCHK_ZERO;
		}

		// 文字種チェック
		else {
			name.getChars(0,name.length(),cs,0);
			for( int i = 0 ; i < name.length() ; i++ ) {
				p = cs[i];
				if((p >= 'a' && p <= 'z') || (p >= 'A' && p <= 'Z') ||
				   (p >= '0' && p <= '9') || (p == ' ') || (p == '-') ||
				   ((p >= '\u0100') & (lang == 0)) ){
					;
				}
				else{
					retcode = true;
					errnoNmck = NMCHK_ANY;
					break;
				}
			}
		}
		if(retcode==false){errnoNmck = NMCHK_OK;}
		return ( retcode );
	}

	/** データ送信 */
	public boolean addScore(String[] names,String[] params){
		// Joins the pairs in order, e.g. names {"a","b"} with params {"1","2"} gives "a=1&b=2";
		// params needs at least as many entries as names.
		String param = "";
		for(int i=0;i<names.length;i++){
			param = param + names[i]+"="+params[i];
			if(i<names.length-1){param = param + "&";}
		}
		return(addScore(param));
	}
	public boolean addScore(String inParam){
		return(addScore(inParam, 1));
	}
	public boolean addScore(String inParam,int resultCount){
		main.showStatus("Sending...");
		URLConnection	connection;
		// The array is replaced only when several results are expected, so for a single result
		// errnoSendAry keeps whatever it held before.
		if (resultCount > 1){
			errnoSendAry=new int[resultCount];
		}
		try{
			//URLに接続
			URL url = new URL(main.getCodeBase(), CGI_SCORE + "?" + inParam);
			connection = url.openConnection();
			connection.setDoInput(true);
			connection.setUseCaches(false);
			//送信処理はせずに受信処理に入る
			BufferedReader inStream = new BufferedReader( new
				 InputStreamReader( connection.getInputStream() ) );
			//複数の結果を受け取る場合
			if (resultCount > 1){
				errnoSend = 0;
				// The first line read is stored at the highest index, so
				// errnoSendAry[resultCount-1] holds the first reply; reading stops at the first
				// negative code, which becomes errnoSend, otherwise errnoSend stays 0.
				for(int i=resultCount-1;i>=0;i--){
					errnoSendAry[i] = Integer.parseInt(inStream.readLine());
					if (errnoSendAry[i] < 0){
						 errnoSend = errnoSendAry[i];
						break;
					}
				}
			}else{
				errnoSend = Integer.parseInt(inStream.readLine());
			}
			inStream.close();
			main.showStatus("");
			// A negative code means failure; for a single result a positive value is the rank and
			// zero is the not-best case in getSendMessage1.
			return( (errnoSend < 0)? true:false );
		//Exception発生
		}catch (Exception e){
			if (debug){System.out.println("Entry:"+e);}
			else	    {System.out.println("Entry: Error");}
			main.showStatus("Entry: Error");
			errnoSend = SEND_ERROR;
			return true;
		}
	}

	public String getMessage2(){
		switch(errnoNmck){
		case NMCHK_OK   : return( STR_NAMEIN[lang] );
		case NMCHK_OVER : return( STR_BADNAME1[lang] + NAME_LEN + STR_BADNAME2[lang]   );
		case NMCHK_ANY  : return( STR_BADNAME4[lang] );
		case NMCHK_ZERO : return( STR_BADNAME5[lang] );
		}
		return ("");
	}

	public String getMessage1(){
		switch(errnoNmck){
		case NMCHK_ANY  : return( STR_BADNAME3[lang] );
		}
		return ("");
	}

	public String getWaitMsg(){
		return( STR_WAIT[lang]  );
	}

	public String getInputMsg(){
		return getInputMsg(false);
	}
	public String getInputMsg(boolean isOnlyButton){
		if(isOnlyButton){
			return(STR_BUTTON[lang]);
		}else{
			return(STR_NAMEIN[lang]);
		}
	}

	public String getSendMessage2(){
		return getSendMessage2(errnoSend);
	}
	public String getSendMessage2(int errno){
		if( errno == SEND_ERROR   )   {
			return( STR_SENDERR2[lang]  );
		}else if (errno == SEND_TIMEOUT ){
			return( STR_SENDERR2[lang]  );
		}
		return( STR_CLICK[lang]  );
	}

	public String getSendMessage1(){
		return getSendMessage1(errnoSend);
	}
	/**
	 * E.g. with SC_SUU 100, code 3 gives the rank message with 3, code 101 gives the
	 * out-of-ranking text, and negative codes other than the two error values give an empty
	 * string.
	 */
	public String getSendMessage1(int errno){
		if (	  (errno > 0 ) && ( errno <= SC_SUU)) {
			return( STR_OK[lang] + GetRankLayout(errno)+ STR_OK2[lang]  );
		}else if( errno  > SC_SUU)   {
			return( STR_OUT[lang]      );
		}else if( errno == MSGNO_NOTBEST ) {
			return( STR_NOTBEST[lang]  );
		}else if( errno == SEND_ERROR   )   {
			return( STR_SENDERR1[lang] );
		}else if( errno == SEND_TIMEOUT )   {
			return( STR_SENDERR3[lang] );
		}
		return ("");
	}

	private String GetRankLayout(int ranking){
		String ret = ""+ranking;
		// 英語表示では順位に st, nd, rd, th をつける
		if (lang == 1){
			// Only the exact values 1, 2 and 3 get st, nd and rd; every other rank gets th.
			switch (ranking){
			case 1 : ret += "st";break;
			case 2 : ret += "nd";break;
			case 3 : ret += "rd";break;
			default: ret += "th";
			}
		}
		return ret;
	}
}
