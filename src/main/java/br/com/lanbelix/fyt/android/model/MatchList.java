/*
 * Turns the match list fetched through HTTPMusaHelper into Phase objects, each holding MatchItem
 * groups of Match objects. loadMatchs walks the JSON array in order and opens a new Phase whenever
 * the phase id changes. The phase style decides how consecutive matches are grouped, and
 * getMatchItem finds an existing group so that a later match can rejoin it. The instance side only
 * wraps a list of FeedItem.
 */
package br.com.lanbelix.fyt.android.model;

import br.com.lanbelix.fyt.android.util.HTTPMusaHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MatchList implements Serializable {

	private static final long serialVersionUID = -6945188181710723735L;

	public MatchList(List<FeedItem> matchList) {
		this.itens = matchList;
	}

	/**
	 * A phase is detected only by comparing each element's phase id with the previous one, so each
	 * phase's matches must be contiguous. A phase id that comes back later opens a second Phase.
	 */
	public static List<Phase> loadMatchs(String Competition, String language, String phase_id, String style)
			throws JSONException {

		JSONArray lista = HTTPMusaHelper.getMatchesList(Competition, language, phase_id);

		String _phase_id, _phase_back = "-1", _name_group_back = "-1";
		String _switch_back = "-1", _itemId = "";
		String _itemType = "";
		int _index = 0;

		ArrayList<Phase> feedPhases = new ArrayList<Phase>();
		MatchItem _itemMatches = null;
		Match _match = null;
		Phase _phase = null;

		boolean _newItems;

		for (int i = 0; i < lista.length(); i++) {
			_phase_id = lista.getJSONObject(i).getJSONObject("phase")
					.getString("id");
			if (!_phase_back.equals(_phase_id)) {

				// There is a new phase
				_phase = new Phase(lista.getJSONObject(i)
						.getJSONObject("phase"));
				_phase.items = new ArrayList<IFeed>();
				feedPhases.add(_phase);
				_phase_back = _phase.id;
				// Resetting the back-references to "-1" makes the first match of each phase start
				// or look up a group, so _itemMatches is set before the add below.
				_switch_back = "-1";
				_name_group_back = "-1";
				_itemId = "";
			}

			// Gets an JSON match and converts to Match
			_match = new Match(lista.getJSONObject(i));

			// check if there is a new item to be added to the list
			_newItems = true;
			// Style "G" groups matches by name_group into MATCH_GROUP items. Style "P" groups them
			// by switch into MATCH_KEY items, or into MATCH_ITEM when switch is empty. Any other
			// style gives each match its own MATCH_ITEM, because getMatchItem never finds a
			// MATCH_ITEM.
			if (_phase.style.equals("G")) {
				_itemType = "MATCH_GROUP";
				if (_name_group_back.equals(_match.name_group))
					_newItems = false;
				_name_group_back = _match.name_group;
				_itemId = _match.name_group;
			} else {
				_itemType = "MATCH_ITEM";
				if (_phase.style.equals("P")) {
					if (!_match._switch.equals(""))
						_itemType = "MATCH_KEY";
					if (_switch_back.equals(_match._switch))
						_newItems = false;
					_switch_back = _match._switch;
					_itemId = _match._switch;
				}
			}

			if (_newItems) {
				_index = getMatchItem(_phase, _itemType, _itemId);
				if (_index == -1) {
					_itemMatches = new MatchItem();
					_itemMatches.type = _itemType;
					_itemMatches.id = _itemId;
					_itemMatches.items = new ArrayList<>();
					_phase.items.add(_itemMatches);
				} else {
					_itemMatches = (MatchItem) _phase.items.get(_index);
				}
			}
			_itemMatches.items.add(_match);
		}

		// A result with one phase, one group and one match is shown as a plain MATCH_ITEM,
		// whatever its style.
		if (feedPhases.size() == 1 && feedPhases.get(0).items.size() == 1
				&& ((MatchItem) feedPhases.get(0).items.get(0)).items.size() == 1)
			((MatchItem) feedPhases.get(0).items.get(0)).type = "MATCH_ITEM";

		return feedPhases;
	}

	private static ArrayList<Classification> getClassification(
			JSONArray lista, String _itemType, String _key) throws JSONException {
		ArrayList<Classification> result = new ArrayList<Classification>();
		// Only MATCH_GROUP is handled; any other type, or no group named _key, gives an empty
		// list. Each team of the first group with that name becomes a Classification tagged with
		// the group name.
		if (_itemType.equals("MATCH_GROUP")) {
			for (int i = 0; i < lista.length(); i++) {
				String GroupName = lista.getJSONObject(i).getString("name");
				if (GroupName.equals(_key)) {
					JSONArray arrayTeams = lista.getJSONObject(i)
							.getJSONArray("teams");
					for (int j = 0; j < arrayTeams.length(); j++) {
						Classification _oClass = new Classification(
								arrayTeams.getJSONObject(j));
						_oClass.group = GroupName;
						result.add(_oClass);
					}
					break;
				}
			}
		}
		return result;

	}

	/*
	 * Gets the index of the Group
	 */
	private static int getMatchItem(Phase phase, String _itemType,
			String _key) {
		// if itemType is match_group then needs to look to the id (fase)
		if (_itemType.equals("MATCH_GROUP")) {
			for (int i = 0; i < phase.items.size(); i++) {
				MatchItem matchitem = (MatchItem) phase.items.get(i);
				if (matchitem.type.equals(_itemType)
						&& matchitem.id.equals(_key)) {

					return i;
				}
			}
		}
		// if itemType is match_key then an even key looks to the id (key - 1)
		if (_itemType.equals("MATCH_KEY")) {
			for (int i = 0; i < phase.items.size(); i++) {
				int _switch = Integer.parseInt(_key);
				if (_switch % 2 == 0) {
					_switch = _switch - 1;
				}
				_key = Integer.toString(_switch);

				MatchItem matchitem = (MatchItem) phase.items.get(i);
				if (matchitem.type.equals(_itemType)
						&& matchitem.id.equals(_key)) {

					return i;
				}

			}
		}
		return -1;
	}

	/**
	 * The itens modeled within feed item list.
	 */
	public List<FeedItem> itens;

}
