/*
 * MIDlet that owns every screen and switches between them: two splash screens, then the main menu,
 * which calls back here to start or continue a game, show the high score or text screens, or exit.
 * It keeps one sound-effects object and one menu for its lifetime, while the GameManager is
 * replaced on each new game and dropped at game over. The high score lives in a field that is
 * loaded from Settings on each startApp, saved on pause and destroy, and raised at game over when
 * the game's points beat it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class RockblastMIDlet extends MIDlet {
	
    /**
     * Set in the constructor so the static quitApp can reach the running MIDlet.
     */
    private static RockblastMIDlet instance;
	private SplashScreen splash = null;
	private MainMenu menu = null;
	private GameManager game = null;
	private NokiaGameEffects gameeffects = null;
	private Highscore hiscore = null;
    
	// Phone types
	static final int PHONE_S30 = 0;
	static final int PHONE_S40 = 1;
	static final int PHONE_S60 = 2;
	static final int PHONETYPE = PHONE_S40;

	// Highscores
	private int HiScore = 0;

	// Constructor
    public RockblastMIDlet() {
        instance = this;
		gameeffects = new NokiaGameEffects();
		menu = new MainMenu(Resources.getString(Resources.ID_GAME_NAME), List.IMPLICIT, this);
    }

	// Methods
	protected void startApp() {
		Display display = Display.getDisplay(this);
		Displayable cur = display.getCurrent();
		// No current screen means a first start, which shows splash 0; otherwise this is a return
		// from pause, and the game resumes only if it was the screen on display.
		if (cur == null) {
			SplashScreenSet(0);
		}
		else {
			Display.getDisplay(this).setCurrent(cur);
			if ((game != null) && (cur == game)) {
				game.resume();
			}
		}
		
		LoadSettings();
	}

	protected void pauseApp() {
		if (game != null) game.pause();

		SaveSettings();
	}

	protected void destroyApp(boolean unconditional) {
		if (game != null) game.stop();

		SaveSettings();
	}

	public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void setDisplayable(Displayable dl) {
        Display.getDisplay(this).setCurrent(dl);
    }

    // SplashScreen
	private void SplashScreenSet(int id) {
		splash = new SplashScreen(this,id);
		setDisplayable(splash);
	}

	public void SplashScreenDone(int id) {
		splash = null;
		
		// Splash 0 leads to splash 1, and splash 1 leads to the menu.
		if (id == 0) {
			SplashScreenSet(1);
		}
		else {
			Runtime.getRuntime().gc();
			setDisplayable(menu);		
		}
	}

    // Mainmenu
	public void MainMenuContinue() {
    	setDisplayable(game);
   		game.resume();	
	}
	
    /**
     * Any earlier game is stopped and released before collection so two games are not held at
     * once; Continue is then added to the menu for the new game.
     */
    public void MainMenuNewGame() {
    	if (game != null) {
    		game.stop();
    		game = null;
    	}
    	Runtime.getRuntime().gc();
		game = new GameManager(this, gameeffects);
		game.start();
    	setDisplayable(game);	
    	menu.addContinue();
    }
    
	public void MainMenuHiScore() {
		hiscore = new Highscore(this,getHiScore());
		setDisplayable(hiscore);
	}
	
    public void MainMenuAbout() {
		String name = getAppProperty("MIDlet-Name");
		String version = Resources.getString(Resources.ID_LABEL_VERSION)+" "+getAppProperty("MIDlet-Version");
		String vendor = getAppProperty("MIDlet-Vendor");
		String web = "\nweb: www.\nsample-studio\n.example\n";
		String about = name+"\n"+version+"\n"+vendor+"\n"+web;

		Textscreen scr = new Textscreen(this,Resources.getString(Resources.ID_GAME_ABOUT),about,Resources.getString(Resources.ID_LABEL_BACK));	
		setDisplayable(scr);
    }
    
    public void MainMenuInstructions() {
    	Textscreen scr = new Textscreen(this,Resources.getString(Resources.ID_GAME_INSTRUCTIONS),Resources.getString(Resources.ID_INSTRUCTIONS),Resources.getString(Resources.ID_LABEL_BACK));	
		setDisplayable(scr);
    }
	
	public void mainMenuExit() {
        instance.destroyApp(false);
        instance.notifyDestroyed();
	}
	
	// Textscreen
	public void TextscreenDone() {
		setDisplayable(menu);
	}
	
	// Hiscore
	public void HighscoreDone() {
		hiscore = null;		
		setDisplayable(menu);	
	}
	
	// Game
	public void GameToMainMenu(boolean gameover) {
		if (gameover) {
			game.stop();
			// Must run before game is cleared, because it reads the game's points.
			HandleGameOver();
			game = null;
			menu.removeContinue();
		}
		else {
			game.pause();
			menu.selectContinue();
		}

    	setDisplayable(menu);	
	}

	// Gameover
	private void HandleGameOver() {
		if (game.getPoints() > getHiScore()) setHiScore(game.getPoints());
	}

	// Load/Save settings
    private void LoadSettings() {
		setHiScore(Settings.loadHiScore());			
    }
    
    private void SaveSettings() {
    	Settings.saveHiScore(getHiScore());		
    }
    
	// Private get-set methods
	public int getHiScore() {
		return HiScore;
	}

	public void setHiScore(int val) {
		HiScore = val;
	}
	
}
