/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

/** Project features of listings (implemented by the jdbcimpl part's CharacterOperator). */
public interface ICharacterService {

	IResponseDataNPage queryCharaterList(IRequestPage requestPage);

	IResponseDataNPage quickQueryCharaterList(IRequestPage requestPage, String keyTxt);

	int createCharacter(CharacterDataModel model);

	void saveCharacter(CharacterDataModel model);

	void removeCharacter(int code);

	void createCharacterContent(int code, String content);

	void saveCharacterContent(int characterCode, String oldContent, String newContent);

	void removeCharacterContent(int characterCode, String content);

	void createListCharacter(String listingNo, int characterCode);

	void removeListCharacter(String listingNo, int characterCode);
}
