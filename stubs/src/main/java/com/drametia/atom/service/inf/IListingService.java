/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.atom.transfer.listing.model.ListCharacterDataModel;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.ArrayList;
import java.util.List;

/** Listing library (implemented by the jdbcimpl part's ListingOperator). */
public interface IListingService {

	List<Chapter> queryChapters(String dbcode, String parentCode);

	Chapter queryChapter(String dbcode, String chapterCode);

	IResponseDataNPage queryList(String dbcode, String chaptercode, IRequestPage requestPage);

	ListingDataModel queryListingDetail(String dbCode, String code);

	IResponseDataNPage quickQuery(String dbcode, String key, IRequestPage requestPage);

	void removeListing(String dbCode, String code);

	void saveListing(String dbCode, ListingDataModel model, boolean isEdit);

	List<CharacterDataModel> getCharacterData(String dbCode, String code);

	List<String> getCharaterOptions(String dbCode, int code);

	int queryLocation(String def, String chapterCode, String code);

	Chapter getChapterByCode(String def, String code);

	IResponseDataNPage queryByAllField(String dbcode, String key, int matchType, IRequestPage requestPage);

	IResponseDataNPage queryBySingleField(String dbcode, String key, String fieldName, int matchType, IRequestPage requestPage);

	String getMeasureRuleName(String def, String code);

	List<ListCharacterDataModel> getCharacterData(String def);

	/** The listing databases: DB key, name shown to the user, and the list type stored in LTYPE. */
	enum ListingDBDef {
		LISTING08("LISTING08", "清单库(08)", "08"), LISTING13("LISTING13", "清单库(13)", "13");

		private final String listingDBDef;
		private final String name;
		private final String listType;

		ListingDBDef(String listingDBDef, String name, String listType) {
			this.listingDBDef = listingDBDef;
			this.name = name;
			this.listType = listType;
		}

		public String getListingDBDef() {
			return listingDBDef;
		}

		public String getName() {
			return name;
		}

		public String getListType() {
			return listType;
		}

		/** The definition with this DB key, or LISTING08 when none matches. */
		public static ListingDBDef getListingDBByDef(String def) {
			for (ListingDBDef d : values()) {
				if (d.listingDBDef.equalsIgnoreCase(def)) {
					return d;
				}
			}
			return LISTING08;
		}

		public static String getListTypeByDef(String def) {
			return getListingDBByDef(def).getListType();
		}

		/** The names shown to the user, in declaration order. */
		public static List<String> getListingDBName() {
			List<String> names = new ArrayList<String>();
			for (ListingDBDef d : values()) {
				names.add(d.name);
			}
			return names;
		}

		/** The DB key of the database shown under this name (LISTING08 when none matches). */
		public static String getListingDBDefByName(String name) {
			for (ListingDBDef d : values()) {
				if (d.name.equals(name)) {
					return d.listingDBDef;
				}
			}
			return LISTING08.listingDBDef;
		}
	}
}
