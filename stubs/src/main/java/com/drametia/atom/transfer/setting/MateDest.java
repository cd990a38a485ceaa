/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.setting;

/**
 * Where material data is read or written: a system material DB key plus a source type,
 * 'S' = that system DB, 'C' = the user material DB, 'A' = both.
 */
public class MateDest {

	/** The system material databases (key = DB key of its config). */
	public enum MateDB {
		MATERIAL("MATERIAL", "标准材料库"), FJMATERIAL("FJMATERIAL", "FJ材料库"), FJMATERIAL17("FJMATERIAL17", "FJ材料库(17)");

		private final String key;
		private final String name;

		MateDB(String key, String name) {
			this.key = key;
			this.name = name;
		}

		public String getKey() {
			return key;
		}

		public String getName() {
			return name;
		}

		public static MateDB getDefaultMateDB() {
			return MATERIAL;
		}
	}

	private final String sourceKey;
	private final char sourceType;

	public MateDest(String sourceKey) {
		this(sourceKey, 'A');
	}

	public MateDest(String sourceKey, char sourceType) {
		this.sourceKey = sourceKey;
		this.sourceType = sourceType;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public char getSourceType() {
		return sourceType;
	}

	/** The same system DB with another source type. */
	public MateDest castTypeTo(char type) {
		return new MateDest(sourceKey, type);
	}

	/** The default system DB, both sources. */
	public static MateDest defaultDest() {
		return new MateDest(MateDB.getDefaultMateDB().getKey(), 'A');
	}

	/** A single destination to write to: null gives the default system DB, 'A' the system DB of dest. */
	public static MateDest drawDest(MateDest dest) {
		if (dest == null) {
			return defaultDest().castTypeTo('S');
		}
		if (dest.sourceType == 'A') {
			return dest.castTypeTo('S');
		}
		return dest;
	}
}
