/*
 * Maps team and national-side identifier strings to Android drawable resource ids for crests and
 * flags. Three parallel static arrays hold the lookup: objectIds gives each key a position, and
 * idShields and idShieldsTopbar hold the small and top-bar image at that same position. findShield
 * and findShieldTopbar scan objectIds and read the matching slot. getShield instead uses a
 * hard-coded if/else chain that covers only the flag identifiers and picks one of four sizes by a
 * size string, and findShieldXS and findShieldM are thin wrappers over it. Every lookup starts
 * from R.drawable.ic_launcher and returns it when nothing matches; all state is static and the
 * methods never write it, so calls need no particular order.
 */
package br.com.lanbelix.fyt.android.ui;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.debug.TFLog;

/**
 * Holds only static members and no instance state, so callers use it through the class name and an
 * instance would carry nothing.
 */
public class TeamsAndShieldsSelector {

	/**
	 * Lookup keys; the trailing numbers mark the index of the last key on each line, so "colombia"
	 * sits at 5 and "bel" at 125. A key's position is its only link to its images: entry i here
	 * pairs with idShields[i] and idShieldsTopbar[i]. Inserting, removing or reordering a key
	 * means making the same change at the same spot in both drawable arrays, or every later key
	 * resolves to a neighbour's image. Keys are compared with String.equals, so matching is exact
	 * and case-sensitive, and if a key appeared twice only its first position could ever be found.
	 */
	private static String[] objectIds = {	"brasil", // 0
			"espana", "mexico", "argentina", "chile", "colombia", // 5
			"peru", "eua", "abc", "america-mg", "america-rn", // 10
			"asa", "atletico-go", "atletico-mg", "atletico-pr", "avai", // 15
			"bahia", "boa-ec", "botafogo", "bragantino", "ceara", // 20
			"chapecoense", "corinthians", "coritiba", "crb", "criciuma", // 25
			"cruzeiro", "figueirense", "flamengo", "fluminense", "goias", // 30
			"gremio", "gremio-barueri", "guarani", "guaratingueta", "icasa", // 35
			"internacional", "ipatinga", "joinville", "nautico", "oeste", // 40
			"palmeiras", "parana", "paysandu", "ponte-preta", "portuguesa", // 45
			"santos", "sao-caetano", "sao-paulo", "sport", "vasco", // 50
			"vitoria", "es-almeria", "es-athletic-de-bilbao", "es-atletico-de-madrid", "es-barcelona", // 55
			"es-celta-de-vigo", "es-elche", "es-espanyol", "es-getafe", "es-granada", // 60
			"es-la-coruna", "es-levante", "es-malaga", "es-mallorca", "es-osasuna", // 65
			"es-rayo-vallecano", "es-real-betis", "es-real-madrid", "es-real-sociedad", "es-sevilla", // 70
			"es-valencia", "es-valladolid", "es-villareal", "es-zaragoza", "mx-america", // 75
			"mx-atlante", "mx-atlas", "mx-chivas", "mx-cruz-azul", "mx-jaguares", // 80
			"mx-leon", "mx-monterrey", "mx-morelia", "mx-pachuca", "mx-puebla", // 85
			"mx-pumas", "mx-queretaro", "mx-san-luis", "mx-santos-laguna", "mx-tigres", // 90
			"mx-tijuana", "mx-toluca", "mx-veracruz", "ger-r", "agl", // 95
			"arg", "aut-w", "bhz", "bra", "cmr", // 100
			"chi", "col", "kor", "civ-i", "ecu", // 105
			"esp-b", "esa", "fra", "gha-z", "gre-h", // 110
			"ned", "hnd", "eng-l", "ira", "ita", // 115
			"jpn", "mex", "nig", "por-l", "rus-t", // 120
			"uru", "cro", "crc-j", "swt-h", "bel", // 125
	};
	
	/**
	 * Small images, one per key, in the same order as objectIds; findShield reads slot i after
	 * matching objectIds[i]. The trailing comments name the key each slot is meant for, but only
	 * the position is used. The array must be at least as long as objectIds, otherwise a match on
	 * a late key would throw ArrayIndexOutOfBoundsException. Example: "eua" sits at index 7 of
	 * objectIds, and slot 7 here is R.drawable.us_small.
	 */
	private static int[] idShields = {	R.drawable.br_small,//brasil브라질,
			R.drawable.es_small,//espanha스페인,
			R.drawable.mx_small,//mexico멕시코,
			R.drawable.ar_small,//argentina아르헨티나,
			R.drawable.cl_small,//chile칠레,
			R.drawable.co_small,//colombia콜롬비아,
			R.drawable.pe_small,//peru페루,
			R.drawable.us_small,//estados-unidos미국,
			R.drawable.br_abc,//abc,
			R.drawable.br_america_mg,//america-mg,
			R.drawable.br_america_rn,//america-rn,
			R.drawable.br_asa,//asa,
			R.drawable.br_atletico_go,//atletico-go,
			R.drawable.br_atletico_mg,//atletico-mg,
			R.drawable.br_atletico_pr,//atletico-pr,
			R.drawable.br_avai,//avai,
			R.drawable.br_bahia,//bahia,
			R.drawable.br_boa_ec,//boa-ec,
			R.drawable.br_botafogo,//botafogo,
			R.drawable.br_bragantino,//bragantino,
			R.drawable.br_ceara,//ceara,
			R.drawable.br_chapecoense,//chapecoense,
			R.drawable.br_corinthians,//corinthians,
			R.drawable.br_coritiba,//coritiba,
			R.drawable.br_crb,//crb,
			R.drawable.br_criciuma,//criciuma,
			R.drawable.br_cruzeiro,//cruzeiro,
			R.drawable.br_figueirense,//figueirense,
			R.drawable.br_flamengo,//flamengo,
			R.drawable.br_fluminense,//fluminense,
			R.drawable.br_goias,//goias,
			R.drawable.br_gremio,//gremio,
			R.drawable.br_gremio_barueri,//gremio-barueri,
			R.drawable.br_guarani,//guarani,
			R.drawable.br_guaratingueta,
			R.drawable.br_icasa,//icasa,
			R.drawable.br_internacional,//internacional,
			R.drawable.br_ipatinga,//ipatinga,
			R.drawable.br_joinville,
			R.drawable.br_nautico,//nautico,
			R.drawable.br_oeste,//oeste,
			R.drawable.br_palmeiras,//palmeiras,
			R.drawable.br_parana_clube,
			R.drawable.br_paysandu,//paysandu,
			R.drawable.br_ponte_preta,//ponte-preta,
			R.drawable.br_portuguesa,
			R.drawable.br_santos,//santos,
			R.drawable.br_sao_caetano,//sao-caetano,
			R.drawable.br_sao_paulo,
			R.drawable.br_sport,//sport,
			R.drawable.br_vasco,//vasco,
			R.drawable.br_vitoria,//vitoria,
			R.drawable.es_almeria,//es-almeria,
			R.drawable.es_athletic_de_bilbao,
			R.drawable.es_atletico_de_madrid,//es-atletico-de-madrid,
			R.drawable.es_barcelona,//es-barcelona,
			R.drawable.es_celta_de_vigo,
			R.drawable.es_elche,//es-elche,
			R.drawable.es_espanyol,//es-espanyol,
			R.drawable.es_getafe,
			R.drawable.es_granada,//es-granada,
			R.drawable.es_la_coruna,
			R.drawable.es_levante,//es-levante,
			R.drawable.es_malaga,//es-malaga,
			R.drawable.es_mallorca,
			R.drawable.es_osasuna,//es-osasuna,
			R.drawable.es_rayo_vallecano,//es-rayo-vallecano,
			R.drawable.es_real_betis,
			R.drawable.es_real_madrid,//es-real-madrid,
			R.drawable.es_real_sociedad,//es-real-sociedad,
			R.drawable.es_sevilla,
			R.drawable.es_valencia,//es-valencia,
			R.drawable.es_valladolid,//es-valladolid,
			R.drawable.es_villareal,
			R.drawable.es_zaragoza,//es-zaragoza,
			R.drawable.mx_america,//mx-america,
			R.drawable.mx_atlante,
			R.drawable.mx_atlas,//mx-atlas,
			R.drawable.mx_chivas,//mx-chivas,
			R.drawable.mx_cruz_azul,
			R.drawable.mx_jaguares,//mx-jaguares,
			R.drawable.mx_leon,//mx-leon,
			R.drawable.mx_monterrey,
			R.drawable.mx_monarcas,//mx-morelia,
			R.drawable.mx_pachuca,//mx-pachuca,
			R.drawable.mx_puebla,
			R.drawable.mx_pumas,//mx-pumas,
			R.drawable.mx_queretaro,//mx-queretaro,
			R.drawable.mx_san_luis,
			R.drawable.mx_santos,//mx-santos-laguna,
			R.drawable.mx_tigres,//mx-tigres,
			R.drawable.mx_tijuana,
			R.drawable.mx_toluca,//mx-toluca,
			R.drawable.mx_veracruz,
			R.drawable.de_flag_small, //ger-r,
			R.drawable.dz_flag_small, //agl,
			R.drawable.ar_flag_small, //arg,
			R.drawable.au_flag_small, //aut-w,
			R.drawable.ba_flag_small, //bhz,
			R.drawable.br_flag_small,//bra,
			R.drawable.cm_flag_small,//cmr,
			R.drawable.cl_flag_small,//chi,
			R.drawable.co_flag_small,//col,
			R.drawable.kr_flag_small,//kor,
			R.drawable.ci_flag_small,//civ-i,
			R.drawable.ec_flag_small,//ecu,
			R.drawable.es_flag_small,//esp-b,
			R.drawable.us_flag_small,//esa,
			R.drawable.fr_flag_small,//fra,
			R.drawable.gh_flag_small,//gha-z,
			R.drawable.gr_flag_small,//gre-h,
			R.drawable.nl_flag_small,//ned,
			R.drawable.hn_flag_small,//hnd,
			R.drawable.en_flag_small,//eng-l,
			R.drawable.ir_flag_small,//ira,
			R.drawable.it_flag_small,//ita,
			R.drawable.jp_flag_small,//jpn,
			R.drawable.mx_flag_small,//mex,
			R.drawable.ng_flag_small,//nig,
			R.drawable.pt_flag_small,//por-l,
			R.drawable.ru_flag_small,//rus-t,
			R.drawable.uy_flag_small,//uru,
			R.drawable.hr_flag_small,//cro,
			R.drawable.cr_flag_small,//crc-j,
			R.drawable.ch_flag_small,//swt-h,
			R.drawable.be_flag_small,//bel,
	};

	/**
	 * Top-bar images, parallel to objectIds and idShields with the same index rules;
	 * findShieldTopbar is its only reader. Example: "abc" at index 8 resolves to
	 * R.drawable.h_br_abc, while "eua" at index 7 gives R.drawable.us_big. The final block holds
	 * the same *_flag_big resources that getShield returns for size "big".
	 */
	private static int[] idShieldsTopbar = {	R.drawable.br_big,//brasil브라질,
			R.drawable.es_big,//espanha스페인,
			R.drawable.mx_big,//mexico멕시코,
			R.drawable.ar_big,//argentina아르헨티나,
			R.drawable.cl_big,//chile칠레,
			R.drawable.co_big,//colombia콜롬비아,
			R.drawable.pe_big,//peru페루,
			R.drawable.us_big,//estados-unidos미국,
			R.drawable.h_br_abc,//abc,
			R.drawable.h_br_america_mg,//america-mg,
			R.drawable.h_br_america_rn,//america-rn,
			R.drawable.h_br_asa,//asa,
			R.drawable.h_br_atletico_go,//atletico-go,
			R.drawable.h_br_atletico_mg,//atletico-mg,
			R.drawable.h_br_atletico_pr,//atletico-pr,
			R.drawable.h_br_avai,//avai,
			R.drawable.h_br_bahia,//bahia,
			R.drawable.h_br_boa_ec,//boa-ec,
			R.drawable.h_br_botafogo,//botafogo,
			R.drawable.h_br_bragantino,//bragantino,
			R.drawable.h_br_ceara,//ceara,
			R.drawable.h_br_chapecoense,//chapecoense,
			R.drawable.h_br_corinthians,//corinthians,
			R.drawable.h_br_coritiba,//coritiba,
			R.drawable.h_br_crb,//crb,
			R.drawable.h_br_criciuma,//criciuma,
			R.drawable.h_br_cruzeiro,//cruzeiro,
			R.drawable.h_br_figueirense,//figueirense,
			R.drawable.h_br_flamengo,//flamengo,
			R.drawable.h_br_fluminense,//fluminense,
			R.drawable.h_br_goias,//goias,
			R.drawable.h_br_gremio,//gremio,
			R.drawable.h_br_gremio_barueri,//gremio-barueri,
			R.drawable.h_br_guarani,//guarani,
			R.drawable.h_br_guaratingueta,
			R.drawable.h_br_icasa,//icasa,
			R.drawable.h_br_internacional,//internacional,
			R.drawable.h_br_ipatinga,//ipatinga,
			R.drawable.h_br_joinville,
			R.drawable.h_br_nautico,//nautico,
			R.drawable.h_br_oeste,//oeste,
			R.drawable.h_br_palmeiras,//palmeiras,
			R.drawable.h_br_parana_clube,
			R.drawable.h_br_paysandu,//paysandu,
			R.drawable.h_br_ponte_preta,//ponte-preta,
			R.drawable.h_br_portuguesa,
			R.drawable.h_br_santos,//santos,
			R.drawable.h_br_sao_caetano,//sao-caetano,
			R.drawable.h_br_sao_paulo,
			R.drawable.h_br_sport,//sport,
			R.drawable.h_br_vasco,//vasco,
			R.drawable.h_br_vitoria,//vitoria,
			R.drawable.h_es_almeria,//es-almeria,
			R.drawable.h_es_athletic_de_bilbao,
			R.drawable.h_es_atletico_de_madrid,//es-atletico-de-madrid,
			R.drawable.h_es_barcelona,//es-barcelona,
			R.drawable.h_es_celta_de_vigo,
			R.drawable.h_es_elche,//es-elche,
			R.drawable.h_es_espanyol,//es-espanyol,
			R.drawable.h_es_getafe,
			R.drawable.h_es_granada,//es-granada,
			R.drawable.h_es_la_coruna,
			R.drawable.h_es_levante,//es-levante,
			R.drawable.h_es_malaga,//es-malaga,
			R.drawable.h_es_mallorca,
			R.drawable.h_es_osasuna,//es-osasuna,
			R.drawable.h_es_rayo_vallecano,//es-rayo-vallecano,
			R.drawable.h_es_real_betis,
			R.drawable.h_es_real_madrid,//es-real-madrid,
			R.drawable.h_es_real_sociedad,//es-real-sociedad,
			R.drawable.h_es_sevilla,
			R.drawable.h_es_valencia,//es-valencia,
			R.drawable.h_es_valladolid,//es-valladolid,
			R.drawable.h_es_villareal,
			R.drawable.h_es_zaragoza,//es-zaragoza,
			R.drawable.h_mx_america,//mx-america,
			R.drawable.h_mx_atlante,
			R.drawable.h_mx_atlas,//mx-atlas,
			R.drawable.h_mx_chivas,//mx-chivas,
			R.drawable.h_mx_cruz_azul,
			R.drawable.h_mx_jaguares,//mx-jaguares,
			R.drawable.h_mx_leon,//mx-leon,
			R.drawable.h_mx_monterrey,
			R.drawable.h_mx_morelia,//mx-morelia,
			R.drawable.h_mx_pachuca,//mx-pachuca,
			R.drawable.h_mx_puebla,
			R.drawable.h_mx_pumas,//mx-pumas,
			R.drawable.h_mx_queretaro,//mx-queretaro,
			R.drawable.h_mx_san_luis,
			R.drawable.h_mx_santos_laguna,//mx-santos-laguna,
			R.drawable.h_mx_tigres,//mx-tigres,
			R.drawable.h_mx_tijuana,
			R.drawable.h_mx_toluca,//mx-toluca,
			R.drawable.h_mx_veracruz,//mx-veracruz,
			R.drawable.de_flag_big, //ger-r,
			R.drawable.dz_flag_big, //agl,
			R.drawable.ar_flag_big, //arg,
			R.drawable.au_flag_big, //aut-w,
			R.drawable.ba_flag_big, //bhz,
			R.drawable.br_flag_big,//bra,
			R.drawable.cm_flag_big,//cmr,
			R.drawable.cl_flag_big,//chi,
			R.drawable.co_flag_big,//col,
			R.drawable.kr_flag_big,//kor,
			R.drawable.ci_flag_big,//civ-i,
			R.drawable.ec_flag_big,//ecu,
			R.drawable.es_flag_big,//esp-b,
			R.drawable.us_flag_big,//esa,
			R.drawable.fr_flag_big,//fra,
			R.drawable.gh_flag_big,//gha-z,
			R.drawable.gr_flag_big,//gre-h,
			R.drawable.nl_flag_big,//ned,
			R.drawable.hn_flag_big,//hnd,
			R.drawable.en_flag_big,//eng-l,
			R.drawable.ir_flag_big,//ira,
			R.drawable.it_flag_big,//ita,
			R.drawable.jp_flag_big,//jpn,
			R.drawable.mx_flag_big,//mex,
			R.drawable.ng_flag_big,//nig,
			R.drawable.pt_flag_big,//por-l,
			R.drawable.ru_flag_big,//rus-t,
			R.drawable.uy_flag_big,//uru,
			R.drawable.hr_flag_big,//cro,
			R.drawable.cr_flag_big,//crc-j,
			R.drawable.ch_flag_big,//swt-h,
			R.drawable.be_flag_big,//bel,
	};

	/**
	 * Resolves one of the sizes "xsmall", "small", "medium" or "big" for the flag identifiers at
	 * the tail of objectIds, using an explicit if/else chain rather than the arrays. The
	 * identifier is tested first and the size only inside its branch, so both must match exactly
	 * and case-sensitively. Keys outside the chain, such as "brasil" or "santos", and any other
	 * size string fall through to the launcher icon, and unlike findShield nothing is logged. A
	 * null objectId throws NullPointerException at the first equals; a null size does so once the
	 * identifier matches.
	 */
	public static int getShield(String objectId, String size)  {
		// Fallback returned when no branch below assigns a value; callers can compare the result
		// with R.drawable.ic_launcher to detect an unknown key or size.
		int value = R.drawable.ic_launcher;

		// Each branch pairs an identifier with a drawable prefix that is written out by hand:
		// "ger-r" uses de_ and "agl" uses dz_, so the resource name cannot be built from the key.
		if (objectId.equals("ger-r")) {
			// The inner size checks are also chained with else-if, so at most one size is chosen
			// per call; adding another size means adding a branch inside every identifier block.
			if (size.equals("xsmall")) {
				value = R.drawable.de_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.de_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.de_flag_medium; 
			} else if (size.equals("big")) {
				// If size is none of the four strings, value stays at the launcher icon even
				// though the identifier matched.
				value = R.drawable.de_flag_big; 
			} 
		} else if (objectId.equals("agl")) {
			if (size.equals("xsmall")) {
				value = R.drawable.dz_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.dz_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.dz_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.dz_flag_big; 
			} 
		} else if (objectId.equals("arg")) {
			if (size.equals("xsmall")) {
				value = R.drawable.ar_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.ar_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.ar_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.ar_flag_big; 
			} 
		} else if (objectId.equals("aut-w")) {
			if (size.equals("xsmall")) {
				value = R.drawable.au_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.au_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.au_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.au_flag_big; 
			} 
		} else if (objectId.equals("bhz")) {
			if (size.equals("xsmall")) {
				value = R.drawable.ba_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.ba_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.ba_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.ba_flag_big; 
			} 
		} else if (objectId.equals("bra")) {
			// Example: getShield("bra", "medium") passes the outer test and the third inner test,
			// returning R.drawable.br_flag_medium; getShield("bra", "large") matches no inner test
			// and keeps ic_launcher.
			if (size.equals("xsmall")) {
				value = R.drawable.br_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.br_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.br_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.br_flag_big; 
			} 
		} else if (objectId.equals("cmr")) {
			if (size.equals("xsmall")) {
				value = R.drawable.cm_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.cm_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.cm_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.cm_flag_big; 
			} 
		} else if (objectId.equals("chi")) {
			if (size.equals("xsmall")) {
				value = R.drawable.cl_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.cl_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.cl_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.cl_flag_big; 
			} 
		} else if (objectId.equals("col")) {
			if (size.equals("xsmall")) {
				value = R.drawable.co_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.co_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.co_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.co_flag_big; 
			} 
		} else if (objectId.equals("kor")) {
			if (size.equals("xsmall")) {
				value = R.drawable.kr_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.kr_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.kr_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.kr_flag_big; 
			} 
		} else if (objectId.equals("civ-i")) {
			if (size.equals("xsmall")) {
				value = R.drawable.ci_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.ci_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.ci_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.ci_flag_big; 
			} 
		} else if (objectId.equals("ecu")) {
			if (size.equals("xsmall")) {
				value = R.drawable.ec_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.ec_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.ec_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.ec_flag_big; 
			} 
		} else if (objectId.equals("esp-b")) {
			if (size.equals("xsmall")) {
				value = R.drawable.es_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.es_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.es_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.es_flag_big; 
			} 
		} else if (objectId.equals("esa")) {
			// The key "esa" resolves to the us_ images, so each mapping exists only in its own
			// branch here and in the matching slots of the arrays above; changing one does not
			// change the other.
			if (size.equals("xsmall")) {
				value = R.drawable.us_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.us_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.us_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.us_flag_big; 
			} 
		} else if (objectId.equals("fra")) {
			if (size.equals("xsmall")) {
				value = R.drawable.fr_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.fr_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.fr_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.fr_flag_big; 
			} 
		} else if (objectId.equals("gha-z")) {
			if (size.equals("xsmall")) {
				value = R.drawable.gh_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.gh_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.gh_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.gh_flag_big; 
			} 
		} else if (objectId.equals("gre-h")) {
			if (size.equals("xsmall")) {
				value = R.drawable.gr_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.gr_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.gr_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.gr_flag_big; 
			} 
		} else if (objectId.equals("ned")) {
			if (size.equals("xsmall")) {
				value = R.drawable.nl_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.nl_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.nl_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.nl_flag_big; 
			} 
		} else if (objectId.equals("hnd")) {
			if (size.equals("xsmall")) {
				value = R.drawable.hn_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.hn_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.hn_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.hn_flag_big; 
			} 
		} else if (objectId.equals("eng-l")) {
			if (size.equals("xsmall")) {
				value = R.drawable.en_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.en_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.en_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.en_flag_big; 
			} 
		} else if (objectId.equals("ira")) {
			if (size.equals("xsmall")) {
				value = R.drawable.ir_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.ir_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.ir_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.ir_flag_big; 
			} 
		} else if (objectId.equals("ita")) {
			if (size.equals("xsmall")) {
				value = R.drawable.it_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.it_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.it_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.it_flag_big; 
			} 
		} else if (objectId.equals("jpn")) {
			if (size.equals("xsmall")) {
				value = R.drawable.jp_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.jp_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.jp_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.jp_flag_big; 
			} 
		} else if (objectId.equals("mex")) {
			if (size.equals("xsmall")) {
				value = R.drawable.mx_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.mx_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.mx_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.mx_flag_big; 
			} 
		} else if (objectId.equals("nig")) {
			if (size.equals("xsmall")) {
				value = R.drawable.ng_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.ng_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.ng_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.ng_flag_big; 
			} 
		} else if (objectId.equals("por-l")) {
			if (size.equals("xsmall")) {
				value = R.drawable.pt_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.pt_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.pt_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.pt_flag_big; 
			} 
		} else if (objectId.equals("rus-t")) {
			if (size.equals("xsmall")) {
				value = R.drawable.ru_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.ru_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.ru_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.ru_flag_big; 
			} 
		} else if (objectId.equals("uru")) {
			if (size.equals("xsmall")) {
				value = R.drawable.uy_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.uy_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.uy_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.uy_flag_big; 
			} 
		} else if (objectId.equals("cro")) {
			if (size.equals("xsmall")) {
				value = R.drawable.hr_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.hr_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.hr_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.hr_flag_big; 
			} 
		} else if (objectId.equals("crc-j")) {
			if (size.equals("xsmall")) {
				value = R.drawable.cr_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.cr_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.cr_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.cr_flag_big; 
			} 
		} else if (objectId.equals("swt-h")) {
			if (size.equals("xsmall")) {
				value = R.drawable.ch_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.ch_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.ch_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.ch_flag_big; 
			} 
		} else if (objectId.equals("bel")) {
			// Last branch of the chain; a new flag identifier has to be added as another else-if
			// block here, and separately to objectIds and both arrays if findShield and
			// findShieldTopbar should resolve it too.
			if (size.equals("xsmall")) {
				value = R.drawable.be_flag_xsmall; 
			} else if (size.equals("small")) {
				value = R.drawable.be_flag_small; 
			} else if (size.equals("medium")) {
				value = R.drawable.be_flag_medium; 
			} else if (size.equals("big")) {
				value = R.drawable.be_flag_big; 
			} 
		} 

		// Either the drawable chosen by a matching identifier and size pair, or the launcher icon
		// set at the top.
		return value;
	}
	
	/**
	 * Returns the small image for any key in objectIds, including the club keys that getShield
	 * does not cover. Example: "abc" matches at index 8 and returns idShields[8],
	 * R.drawable.br_abc. A null objectId throws NullPointerException on the first comparison,
	 * because equals is called on the argument.
	 */
	public static int findShield(String objectId)  {
		int value = R.drawable.ic_launcher;

		// Linear scan from index 0, so cost grows with the table; the matching index is the only
		// thing carried over to idShields.
		for (int i=0; i < objectIds.length; i++) {
			if (objectId.equals(objectIds[i])) {
				value = idShields[i];
				// Stops at the first match, so a duplicated key would always resolve to its
				// earliest slot.
				break;
			}
		}
		
		// Not-found is recognised by the value still equalling the fallback; no separate found
		// flag is kept.
		if (value == R.drawable.ic_launcher) {
			// Logs the unknown key at warning level under a fixed tag, then still returns the
			// launcher icon, so the caller gets a drawable rather than an exception.
			TFLog.w("br.com.lanbelix.futebol", objectId + " - undefined.");
		}

		return value;
	}
	
	/**
	 * Extra-small image by delegating to getShield, so it yields a real image only for the flag
	 * identifiers handled there; for a club key such as "abc" it returns ic_launcher and, unlike
	 * findShield, logs nothing.
	 */
	public static int findShieldXS(String objectId)  {
		return getShield(objectId, "xsmall");		
	} 

	/**
	 * Medium counterpart of findShieldXS with the same coverage: "ned" gives
	 * R.drawable.nl_flag_medium, while a club key falls back to the launcher icon without a
	 * warning.
	 */
	public static int findShieldM(String objectId)  {
		return getShield(objectId, "medium");	
	} 
	
	/**
	 * Same scan as findShield but reads idShieldsTopbar, giving the top-bar image for any key in
	 * objectIds. Both methods rely on the same index alignment, so the two drawable arrays have to
	 * be kept in step with objectIds together.
	 */
	public static int findShieldTopbar(String objectId)  {
		int value = R.drawable.ic_launcher;

		for (int i=0; i < objectIds.length; i++) {
			if (objectId.equals(objectIds[i])) {
				// Example: "eua" is found at index 7, and idShieldsTopbar[7] is R.drawable.us_big.
				value = idShieldsTopbar[i];
				break;
			}
		}
		
		// Same fallback check, tag and message text as findShield, so a log line alone does not
		// show which of the two lookups missed.
		if (value == R.drawable.ic_launcher) {
			TFLog.w("br.com.lanbelix.futebol", objectId + " - undefined.");
		}

		return value;
	}
	
}
