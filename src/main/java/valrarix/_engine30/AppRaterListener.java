package valrarix._engine30;

//This interface is used to listen for the choice made in the rate dialog
public interface AppRaterListener {
	//Called when the rate button is pressed, after the Market has been opened
	public void onRate();
	
	//Called when the remind button is pressed
	public void onRemind();
	
	//Called when the decline button is pressed
	public void onDecline();
}
