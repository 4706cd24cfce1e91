/*
 * A fragment that shows a list filled by SedesAdapter and opens a web detail screen for the tapped
 * row. onCreateView inflates the layout into root, and onActivityCreated then calls updateUI,
 * which reads root. For that reason updateUI only works after the view exists. setVisible and
 * onClick have empty bodies.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolWebDetailActivity;
import br.com.lanbelix.fyt.android.adapter.SedesAdapter;

public class TerraFutebolSedesFragment extends TerraFutebolBaseFragment implements View.OnClickListener
{
	
	private LinearLayout root;
	private ListView lvContent;
	String[] sedes;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		root = (LinearLayout) inflater.inflate( R.layout.set_list , null);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Loaded before updateUI runs. The list itself is filled by the adapter, not by this
		// array.
		sedes = getActivity().getResources().getStringArray (R.array.selection_sedes);
		
		updateUI(null);
	}
	
	@Override
	protected void updateUI(Intent intent) 
	{
		TerraFutebolApplication application = (TerraFutebolApplication) getActivity().getApplication();
		
		SedesAdapter adapter = new SedesAdapter(getActivity());		
		
		lvContent = (ListView) root.findViewById(R.id.List);
		// A transparent cache colour hint stops the list from painting a solid colour behind the
		// rows while scrolling.
		lvContent.setCacheColorHint(0);
		lvContent.setDivider(new ColorDrawable(Color.parseColor("#e6e7e8")));
		// With a divider height of zero, rows sit with no gap between them.
		lvContent.setDividerHeight(0);
		lvContent.setAdapter(adapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{ 

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's items must be Strings, or this cast throws.
				String itemValue = (String) lvContent.getItemAtPosition(position);
				Intent it = new Intent(getActivity(), TerraFutebolWebDetailActivity.class);
				it.putExtra("name", itemValue);
				it.putExtra("title", itemValue);
				it.putExtra("service", "host");
				it.putExtra("type", "sedes");
				// TITLE is passed as an int resource id, not as text, so the receiver must read it
				// as an int.
				it.putExtra("TITLE", R.string.mn_app_action_copa_sedes);
				startActivity(it);
			}			
		});
	}
	
	@Override
	protected void setVisible(Intent intent) 
	{
		
	}

	@Override
	public void onClick(View v)
	{
		
	}
}
