/**
 * Looks up UI strings by numeric id for the device locale. Each ID constant takes the next value
 * of a static counter in declaration order, 0 through 13, and indexes a row of the strings table,
 * so the order of the constants and of the strings within every row must match. supportedLocales
 * holds one locale per row in the same order.
 */
public class Resources {
	/**
	 * Declared before the constants so static initialisation assigns them in sequence.
	 */
	private static int id = 0;
	public static final int ID_GAME_NAME = id++;
	public static final int ID_GAME_CONTINUE = id++;
	public static final int ID_GAME_NEW = id++;
	public static final int ID_GAME_HISCORE = id++;
	public static final int ID_GAME_ABOUT = id++;
	public static final int ID_GAME_INSTRUCTIONS = id++;
	
	public static final int ID_LABEL_BACK = id++; 
	public static final int ID_LABEL_EXIT = id++;
	public static final int ID_LABEL_VERSION = id++;
	
	public static final int ID_TEXT_STAGE = id++;
	public static final int ID_TEXT_COMPLETED = id++;
	public static final int ID_TEXT_HITRATE = id++;
	public static final int ID_TEXT_BONUS = id++;
	
	public static final int ID_INSTRUCTIONS = id++; 

	private final static String[][] strings = {
		// English
		{
			"Rockblast",
			"Continue",
			"New game",
			"High score",			
			"About",
			"Instructions",
			
			"Back",
			"Exit",
			"Version",
			
			"STAGE",
			"COMPLETED",
			"HIT RATIO",
			"BONUS",
		
			"The objective of the game is to gain points by shooting as many meteors as possible.\n" +
			"Meteors come from 4 directions. (up, down, left and right)\n" +
			"A yellow arrow will flash and indicate the direction of the next meteor.\n" +
			"Shooting more distant meteors will get you more points.\n" +
			"At the end of each stage, your hit ratio will be displayed and bonus points will be added to your score.\n" +
			"The default keys to use for firing are '2\' = up, '8\' = down, '4\' = left and '6\' = right.\n" +
			"In the upper left corner the number of meteors to shoot in this stage is displayed. " +
			"Your score is displayed in the upper right corner. The number of remaining lives is shown in the lower left corner.\n" +
			"In the game screen, pressing an appropriate softkey causes the game to pause. Use \'Continue\' to return to the game in progress.\n"
		},
	};
	
	private final static String[] supportedLocales = { "en"};
	
	/**
	 * A null locale is replaced so equals can run, and a locale with no exact match in
	 * supportedLocales, such as a region-qualified one, keeps row 0. For example, key ID_GAME_NEW
	 * is 2, which in row 0 gives "New game".
	 */
	public static String getString (int key) {
		String locale = System.getProperty("microedition.locale");
		int localeIndex = 0;
		
		if (locale == null) {
			locale = new String("");
		}
		
		for (int i = 0; i < supportedLocales.length; i++) {
			if (locale.equals(supportedLocales[i]))
			{
				localeIndex = i;
				break;
			}
		}
		
		return strings[localeIndex][key];
	}
}
