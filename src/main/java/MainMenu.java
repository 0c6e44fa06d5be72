/*
 * Implicit list serving as the game's main menu: it shows entry labels from Resources and, on
 * selection, matches the chosen text against those labels to call the matching RockblastMIDlet
 * handler, while the Exit command ends the app. A Continue entry is inserted at the top while a
 * game is in progress and removed after game over, tracked by hasContinue.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener {
	private RockblastMIDlet midlet = null;
	/**
	 * True while the Continue entry sits at index 0; it keeps Continue from being inserted or
	 * deleted twice.
	 */
	private boolean hasContinue = false;
	
	// Constructor
	public MainMenu(String	title, int	listType, RockblastMIDlet midlet) {
		super(title, listType);
		init(midlet);
	}
	
	public void init(RockblastMIDlet midlet) {
		this.midlet = midlet;
		
		setCommandListener(this);
		addCommand(new Command(Resources.getString(Resources.ID_LABEL_EXIT), Command.EXIT, 1));
		
		append(Resources.getString(Resources.ID_GAME_NEW), null);
		append(Resources.getString(Resources.ID_GAME_HISCORE), null);
		append(Resources.getString(Resources.ID_GAME_INSTRUCTIONS), null);
		append(Resources.getString(Resources.ID_GAME_ABOUT), null);
	}

	/**
	 * Entries are matched by label text, not by index, because inserting Continue at 0 shifts
	 * every other entry down by one.
	 */
	public void commandAction(Command c, Displayable displayable) {
		if (c == List.SELECT_COMMAND) {
		    List pList = (List)displayable;
		    String selected = pList.getString(pList.getSelectedIndex());
		
			if (selected.equals(Resources.getString(Resources.ID_GAME_CONTINUE))) {
				midlet.MainMenuContinue();
			}
			
		    if (selected.equals(Resources.getString(Resources.ID_GAME_NEW))) {
		    	midlet.MainMenuNewGame();
		    }
		    
			if (selected.equals(Resources.getString(Resources.ID_GAME_HISCORE))) {
				midlet.MainMenuHiScore();
			}
			
			if (selected.equals(Resources.getString(Resources.ID_GAME_INSTRUCTIONS))) {
				midlet.MainMenuInstructions();
			}
			    
			if (selected.equals(Resources.getString(Resources.ID_GAME_ABOUT))) {
			    midlet.MainMenuAbout();
			}
		}
		else {
			// Any other command lands here; the only one added to this list is Exit.
			midlet.mainMenuExit();
		}	
	}
	
	public void addContinue() {
		if (hasContinue == false) {
			insert(0, Resources.getString(Resources.ID_GAME_CONTINUE), null);
			hasContinue = true;
		}
	}
	
	public void selectContinue() {
		if (hasContinue == true) {
			setSelectedIndex(0, true);
		}
	}
	
	public void removeContinue() {
		if (hasContinue == true) {
			delete(0);
			hasContinue = false;
		}
	}
}
