/*
 * Persists the high score in a record store as one record holding the number as decimal text.
 * Every read or write opens the store, touches record 1 and closes it again. The public methods
 * swallow failures, and load then returns 0.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Settings {
	private static final int RS_HISCORE = 1;
	private static RecordStore rs = null;
	
	// Private constructor
	private Settings() {}
	
	// Private methods
	private static void openRecordStore() throws RecordStoreException {
		if (rs == null) rs = RecordStore.openRecordStore("mdRockblastSettings",true);
		
		// Seeding a "0" record into an empty store gives it record id 1, which matches RS_HISCORE,
		// so getRecord and setRecord can find it.
		if (rs.getNumRecords() == 0) {
			byte[] rec = String.valueOf(0).getBytes();
			rs.addRecord(rec, 0, rec.length);
		}
	}

	private static void closeRecordStore() throws RecordStoreException {
		if (rs != null) {
			rs.closeRecordStore();
			rs = null;
		}
	}
	
	private static void setValueI(int id,int val) throws RecordStoreException{
		openRecordStore();

		switch (id) {
			case RS_HISCORE: break;
			default: throw new IllegalArgumentException("RS setValue - invalid id: "+String.valueOf(id));
		}
		
		byte[] rec = String.valueOf(val).getBytes();
		rs.setRecord(id, rec, 0, rec.length);
		closeRecordStore();
	}

	private static int getValueI(int id) throws RecordStoreException{		
		int val = 0;
		openRecordStore();

		switch (id) {
			case RS_HISCORE: break;
			default: {
				closeRecordStore();
				throw new IllegalArgumentException("RS setValue - invalid id: "+String.valueOf(id));
			}
		}
		
		byte[] rec = rs.getRecord(id);
		// Stored text such as "1250" parses to 1250; malformed text throws, and loadHiScore then
		// returns 0.
		val = Integer.parseInt(new String(rec, 0, rec.length));
		closeRecordStore();

		return val;
	}

	public static int loadHiScore() {
		try {
			return getValueI(RS_HISCORE);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	public static void saveHiScore(int val) {
		try {
			setValueI(RS_HISCORE, val);
		}
		catch (Exception e) {}
	}
}
