/**
 * Base for a moving object: start and stop switch visibility and movement together, and update
 * adds the speeds to the position only while enabled.
 */
public abstract class Char{
	protected boolean visible,enabled;
	protected int x,y,nx,ny,size,Xspeed,Yspeed;
	protected int paintx,painty,paintnx,paintny;

	Char(int _x,int _y){
		nx=_x;ny=_y;
		// Half the diagonal of the nx by ny box, e.g. 30 by 40 gives 50, shifted right to 25.
		size=(int)Math.sqrt(nx*nx+ny*ny)>>1;
		stop();
	}

	public void init(){x=0;y=0;Xspeed=0;Yspeed=0;paintx=0;painty=0;paintnx=0;paintny=0;}
	public void init(int i,int j){x=i;y=j;Xspeed=0;Yspeed=0;}
	public void update(){if(enabled){x+=Xspeed;y+=Yspeed;}}

	public boolean isVisible(){return visible;}
	public boolean isEnabled(){return enabled;}
	public void show(){visible=true;}
	public void hide(){visible=false;}
	public void active(){enabled=true;}
	public void deactive(){enabled=false;}
	public void stop(){hide();deactive();}
	public void start(){show();active();}
}
