/*
 * Shows a list of tournaments for the app's selected country and opens the one the user taps.
 * onCreateView inflates the list layout and keeps it in root, which onActivityCreated then needs.
 * onActivityCreated styles the list and picks the country's JSON config string. It then parses
 * that string into Torneio rows held by a TorneioAdapter. Finally it attaches a click listener
 * that either opens a web link or starts the classification detail activity.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolClassificacaoDetailActivity;
import br.com.lanbelix.fyt.android.adapter.TorneioAdapter;
import br.com.lanbelix.fyt.android.model.Torneio;

import org.json.JSONArray;
import org.json.JSONException;

public class TerraFutebolCampeonatoSelectorFragment extends TerraFutebolBaseFragment {
	
	/**
	 * Filled once in onActivityCreated; the click listener reads items back from it by position.
	 */
	private TorneioAdapter adapter;
    LinearLayout root;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        updateUI(null);
		
		ListView lvContent = (ListView) root.findViewById(R.id.List);
		lvContent.setCacheColorHint(0);
		// setDivider resets the divider height from the drawable, so the zero height on the next
		// line has to come after this call.
		lvContent.setDivider(new ColorDrawable(Color.parseColor("#e6e7e8")));
        lvContent.setDividerHeight(0);
        
        TextView titleSelect = (TextView) root.findViewById(R.id.title_select);
        titleSelect.setText(getResources().getString(R.string.team_select).toUpperCase());
		
		adapter = new TorneioAdapter(getActivity());
		TerraFutebolApplication app = (TerraFutebolApplication)getActivity().getApplication();
        // Stays empty when the country code matches none of the eight checks below; at most one
        // check can match, since a code equals only one literal.
        String _json_string = "";
        if(app.getCountryAbrev().equals("ar")){
        	_json_string = app.appConfig.version.jsonAR;
        }
        if(app.getCountryAbrev().equals("br")){
        	_json_string = app.appConfig.version.jsonBR;
        }
        if(app.getCountryAbrev().equals("cl")){
        	_json_string = app.appConfig.version.jsonCL;
        }
        if(app.getCountryAbrev().equals("co")){
        	_json_string = app.appConfig.version.jsonCO;
        }
        if(app.getCountryAbrev().equals("es")){
        	_json_string = app.appConfig.version.jsonES;
        }  
        if(app.getCountryAbrev().equals("mx")){
        	_json_string = app.appConfig.version.jsonMX;
        }      
        if(app.getCountryAbrev().equals("pe")){
        	_json_string = app.appConfig.version.jsonPE;
        }
        if(app.getCountryAbrev().equals("us")){
        	_json_string = app.appConfig.version.jsonUS;
        }	        
        
		// A parse failure is swallowed and leaves json null; in that case no adapter or click
		// listener is attached and the list stays empty.
		JSONArray json = null;
		try{
		  json = new JSONArray(_json_string);
		}catch (JSONException jsonEx){
		}		
		
		if (json != null)
		{
			String _type;
			String _idMusa;
			for (int i = 0; i < json.length(); i++)
			{
				// A row missing TYPE or IDMUSA throws, is logged and skipped, so one bad entry
				// does not stop the loop over the rest.
				try {
					_type = json.getJSONObject(i).getString("TYPE");
					_idMusa = json.getJSONObject(i).getString("IDMUSA");
					// Keeps every non-app entry, and app entries only when IDMUSA is non-empty:
					// TYPE "app" with IDMUSA "" is dropped, while TYPE "link" with IDMUSA "" is
					// kept.
					if(!_type.equals("app") || _idMusa.length() > 0){
						adapter.addItem(new Torneio(json.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			lvContent.setAdapter(adapter);

			lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Torneio it = (Torneio)adapter.getItem(position);
					// Tapping a row whose type is neither link nor app does nothing.
					if (it.type.equals("link")){
						getActivity().startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse(it.link)));
					}else if (it.type.equals("app")){
						Intent it2 = new Intent(getActivity(), TerraFutebolClassificacaoDetailActivity.class);
						// The detail activity receives the tournament id as an int, so it.id has
						// to hold a decimal number such as "123".
						it2.putExtra("CHAMPIONSHIP_ID", Integer.parseInt(it.id));
						getActivity().startActivity(it2);
					}
				}
			});
		}

	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// root is read later by onActivityCreated, which the framework calls after this method
		// returns.
		root = (LinearLayout) inflater.inflate(R.layout.set_list, null);
		LinearLayout title = (LinearLayout) root.findViewById(R.id.title);
        title.setVisibility(View.GONE);
		return root;
	}

	@Override
	protected void updateUI(Intent intent) {
		
	}

	@Override
	protected void setVisible(Intent intent) {

	}
	
}
