/*
 * Form that shows one block of text with a single Back command; any command returns to the main
 * menu through the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class Textscreen extends Form implements CommandListener {
	private final RockblastMIDlet midlet;

	// Constructor
	public Textscreen(RockblastMIDlet midlet, String title, String text, String closelabel) {
		super(title);
		this.midlet = midlet;
		
		append(text);
		addCommand(new Command(closelabel, Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable dl) {
		midlet.TextscreenDone();
	}
}
