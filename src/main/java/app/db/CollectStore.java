/*
 * Keeps one shared FinalDb handle on the local database file through a lazily built singleton, and
 * uses it to save, list and update TVSCollect rows.
 */
package app.db;

import android.content.Context;

import com.cyrano.tvlauncher.dao.bean.TVSCollect;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CollectStore {
	private static CollectStore instance;
	private FinalDb db;

	private CollectStore(Context context) {
		db = FinalDb.create(context, "Nshenma.db");
	}

	public static CollectStore getInstance(Context context) {
		if (instance == null) {
			instance = new CollectStore(context);
		}
		return instance;
	}

	/**
	 * The where clause is built by string concatenation, so index 3 updates every row whose
	 * tvindex is 3.
	 */
	public void updateByIndex(int index, TVSCollect tvsCollect) {
		db.update(tvsCollect, "tvindex=" + index);
	}

	public void save(TVSCollect tvsCollect) {
		db.save(tvsCollect);
	}

	public List<TVSCollect> findAll() {
		return db.findAll(TVSCollect.class);
	}
}
