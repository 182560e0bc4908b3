/*
 * Holds a static table of countries and Korean regions and builds ContentValues lists from it for
 * a grouped, searchable list. Each row has six columns: Korean name, English name, dialing code,
 * search initial, two-letter country code and unique number. getContentValue and
 * getContentValueEng append rows to a list the caller supplies. Each time the group changes they
 * add a header row (type 1), and item rows are type 0. An optional "All" row from SContryCodelist
 * can come first. The name lookups map a unique number back to a name by scanning the same table.
 */
package activity.join;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Every member is static and there is no instance state, so callers use the class name directly.
 */
public class ContryCode {

	/**
	 * The rows marked 주요국 come first. They include 17 Korean region rows numbered 189 to 205. The
	 * other 주요국 rows appear again later under their initial-consonant group, with the same names
	 * and unique number, so a unique number can occur twice. Rows must stay contiguous by search
	 * initial, because getContentValue opens a new header whenever that column changes from the
	 * previous row.
	 */
	public static final String ContryCodelist[][]={
		//국가명,국가명 영어,국가번호,검색초성,국가별코드,고유번호
		{"대한민국","Korea","+82","주요국","KR","0"},
		{"대한민국-서울","Korea Seou","+82_02","주요국","KR","189"},
		{"대한민국-부산","Korea Busan","+82_051","주요국","KR","190"},
		{"대한민국-대구","Korea Daegu","+82_053","주요국","KR","191"},
		{"대한민국-인천","Korea Incheon","+82_032","주요국","KR","192"},
		{"대한민국-광주","Korea Gwangju","+82_062","주요국","KR","193"},
		{"대한민국-대전","Korea Daejeon","+82_042","주요국","KR","194"},
		{"대한민국-울산","Korea Ulsan","+82_052","주요국","KR","195"},
		{"대한민국-세종","Korea Sejong","+82_044","주요국","KR","196"},
		{"대한민국-경기","Korea Gyeonggi","+82_031","주요국","KR","197"},
		{"대한민국-강원","Korea Gangwon","+82_033","주요국","KR","198"},
		{"대한민국-충북","Korea Chungbuk","+82_043","주요국","KR","199"},
		{"대한민국-충남","Korea Chungnam","+82_041","주요국","KR","200"},
		{"대한민국-전북","Korea Jeonbuk","+82_063","주요국","KR","201"},
		{"대한민국-전남","Korea Jeonnam","+82_061","주요국","KR","202"},
		{"대한민국-경북","Korea Gyeongbuk","+82_054","주요국","KR","203"},
		{"대한민국-경남","Korea Gyeongnam","+82_055","주요국","KR","204"},
		{"대한민국-제주","Korea Jeju","+82_064","주요국","KR","205"},
		{"미국","U. S. A","+1","주요국","US","58"},
		{"중국","China","+86","주요국","CN","142"},
		{"일본","Japan","+81","주요국","JP","138"},
		{"호주","Austrailia","+61","주요국","AU","187"},
		{"캐나다","Canada","+1","주요국","CA","151"},
		{"영국","United Kingdom","+44","주요국","GB","120"},
		{"프랑스","France","+33","주요국","FR","182"},
		{"독일","Germany","+49","주요국","DE","29"},
		{"러시아","Russia","+7","주요국","RU","32"},
		{"홍콩","Hong Kong","+852","주요국","HK","188"},
		{"싱가폴","Singapore","+65","주요국","SG","100"},
		{"대만","Taiwan","+886","주요국","TW","25"},
		{"이탈리아","Italy","+39","주요국","IT","135"},
		{"가나","Ghana","+233","ㄱ","GH","1"},
		{"가이아나","Guyana","+592","ㄱ","GY","2"},
		{"감비아","Gambia","+220","ㄱ","GM","3"},
		{"과델루프","Guadeloupe","+590","ㄱ","GP","4"},
		{"과테말라","Guatemala","+502","ㄱ","GT","5"},
		{"괌","Guam","+671","ㄱ","GU","6"},
		{"그라나다","Grenada","+1+809","ㄱ","GD","7"},
		{"그루지아","Georgia","+995","ㄱ","GE","8"},
		{"그리스","Greece","+30","ㄱ","GR","9"},
		{"그린랜드","Greenland","+299","ㄱ","GL","10"},
		{"기니아비쏘","Guinea Biss","+245","ㄱ","GW","11"},
		{"나미비아","Namibia","+264","ㄴ","NA","12"},
		{"나우루","Nauru","+674","ㄴ","NR","13"},
		{"나이지리아","Nigeria","+234","ㄴ","NG","14"},
		{"남아프리카공화국","South Africa","+27","ㄴ","ZA","15"},
		{"네덜란드령안틸레스","Netherlands Antilles","+599","ㄴ","AN","16"},
		{"네델란드","Netherlands","+31","ㄴ","NL","17"},
		{"네팔","Nepal","+977","ㄴ","NP","18"},
		{"노르웨이","Norway","+47","ㄴ","NO","19"},
		{"뉴질랜드","New Zealand","+64","ㄴ","NZ","20"},
		{"뉴칼레도니아","New Caledonia","+687","ㄴ","NC","21"},
		{"니우에","Niue","+683","ㄴ","NU","22"},
		{"니제르","Niger","+227","ㄴ","NE","23"},
		{"니카라과","Nicaragua","+505","ㄴ","NI","24"},
		{"대만","Taiwan","+886","ㄷ","TW","25"},
		{"덴마크","Denmauk","+45","ㄷ","DK","26"},
		{"도미니카","Dominica Is.","+1+809","ㄷ","DM","27"},
		{"도미니카공화국","Dominican Rep.","+1+809","ㄷ","DO","28"},
		{"독일","Germany","+49","ㄷ","DE","29"},
		{"라이베리아","Liberia","+231","ㄹ","LR","30"},
		{"라트비아","Latvia","+371","ㄹ","LV","31"},
		{"러시아","Russia","+7","ㄹ","RU","32"},
		{"레바논","Lebanon","+961","ㄹ","LB","33"},
		{"레위니옹","Reunion Is.","+262","ㄹ","RE","34"},
		{"루마니아","Romania","+40","ㄹ","RO","35"},
		{"룩셈부르크","Luxembourg","+352","ㄹ","LU","36"},
		{"르완다","Rwanda","+250","ㄹ","RW","37"},
		{"리비아","Libya","+218","ㄹ","LY","38"},
		{"리투아니아","Lithuania","+370","ㄹ","LT","39"},
		{"리히텐슈타인","Liechtenstein","+423","ㄹ","LI","40"},
		{"마샬군도","Marshall Is.","+692","ㅁ","MH","41"},
		{"마요뜨","Mayotte Is.","+269","ㅁ","YT","42"},
		{"마이크로네시아","Micronesia","+691","ㅁ","FM","43"},
		{"마카오","Macao","+853","ㅁ","MO","44"},
		{"마케도니아","Macedonia","+389","ㅁ","MK","45"},
		{"마티니끄","Martinique","+596","ㅁ","MQ","46"},
		{"말리","Mali","+223","ㅁ","ML","47"},
		{"말타","Malta","+356","ㅁ","MT","48"},
		{"멕시코","Mexico","+52","ㅁ","MX","49"},
		{"모나코","Monaco","+377","ㅁ","MC","50"},
		{"모로코","Morocco","+212","ㅁ","MA","51"},
		{"모리타니아","Mauritania.","+222","ㅁ","MR","52"},
		{"모잠비크","Mozambique","+258","ㅁ","MZ","53"},
		{"몬테세라트","Montserrat.","+1+664","ㅁ","MS","54"},
		{"몰도바","Moldova","+373","ㅁ","MD","55"},
		{"몰디브","Maldives","+960","ㅁ","MV","56"},
		{"몽골","Mongolia","+976","ㅁ","MN","57"},
		{"미국","U. S. A","+1","ㅁ","US","58"},
		{"미얀마","Myanmar","+95","ㅁ","MM","59"},
		{"바누아루","Vanuatu","+678","ㅂ","VU","60"},
		{"바레인","Bahrain","+973","ㅂ","BH","61"},
		{"바베이도스","Barbados","+1","ㅂ","BB","62"},
		{"바티칸","Vatican City","+379","ㅂ","VA","63"},
		{"바하마","Bahamas","+1+242","ㅂ","BS","64"},
		{"방글라데시","Bangladesh","+880","ㅂ","BD","65"},
		{"버뮤다","Bermuda","+1+441","ㅂ","BM","66"},
		{"베네주엘라","Venezuela","+58","ㅂ","VE","67"},
		{"베넹","Benin","+229","ㅂ","BJ","68"},
		{"베트남","Vietnam","+84","ㅂ","VN","69"},
		{"벨기에","Belgium","+32","ㅂ","BE","70"},
		{"벨리제","Belize","+501","ㅂ","BZ","71"},
		{"보스니아","Bosnia","+387","ㅂ","BA","72"},
		{"보츠와나","Botswana","+267","ㅂ","BW","73"},
		{"볼리비아","Bolivia","+591","ㅂ","BO","74"},
		{"부탄","Bhutan","+975","ㅂ","BT","75"},
		{"불가리아","Bulgaria","+359","ㅂ","BG","76"},
		{"사우디아라비아","Saudi Arabia","+966","ㅅ","SA","77"},
		{"사이프러스","Cyprus","+357","ㅅ","CY","78"},
		{"산마리노","San Marino","+378","ㅅ","SM","79"},
		{"상토메프린시페","Sao Tome & Principe","+239","ㅅ","ST","80"},
		{"세네갈","Senegal","+221","ㅅ","SN","81"},
		{"세이쉘","Seychelles","+248","ㅅ","SC","82"},
		{"세인트루시아","St. Lucia","+1+758","ㅅ","LC","83"},
		{"세인트빈센트","St. Vincint","+1+809","ㅅ","VC","84"},
		{"세인트키츠","St. Kitts & Nevis","+1+809","ㅅ","KN","85"},
		{"세인트헬레나","St. Helean","+290","ㅅ","SH","86"},
		{"소말리아","Somalia","+252","ㅅ","SO","87"},
		{"솔로몬섬","Solomon Is.","+677","ㅅ","SB","88"},
		{"수단","Sudan","+249","ㅅ","SD","89"},
		{"수리남","Suriname","+597","ㅅ","SR","90"},
		{"스로베니아","Slovenia","+386","ㅅ","SI","91"},
		{"스리랑카","Sri. Lanka","+94","ㅅ","LK","92"},
		{"스와질랜드","Swaziland","+268","ㅅ","SZ","93"},
		{"스웨덴","Sweden","+46","ㅅ","SE","94"},
		{"스위스","Switzerland","+41","ㅅ","CH","95"},
		{"스페인","Spain","+34","ㅅ","ES","96"},
		{"슬로바키아","Slovakia","+421","ㅅ","SK","97"},
		{"시리아","Syria","+963","ㅅ","SY","98"},
		{"시에라리온","Sierra Leone","+232","ㅅ","SL","99"},
		{"싱가폴","Singapore","+65","ㅅ","SG","100"},
		{"쌍피에르미켈론","St. Pierre & Miqelon","+508","ㅆ","PM","101"},
		{"아랍에미리트공화국","U. A. E.","+971","ㅇ","AE","102"},
		{"아루바","Aruba","+297","ㅇ","AW","103"},
		{"아르메니아","Armenia","+374","ㅇ","AM","104"},
		{"아메리칸사모아","American Samoa","+684","ㅇ","AS","105"},
		{"아이슬랜드","Iceland","+354","ㅇ","IS","106"},
		{"아이티","Haiti","+509","ㅇ","HT","107"},
		{"아일랜드","Ireland","+353","ㅇ","IE","108"},
		{"아제르바이잔","Azerbaijan","+994","ㅇ","AZ","109"},
		{"안귈라","Anguilla","+1+809","ㅇ","AI","110"},
		{"안도라","Andorra","+376","ㅇ","AD","111"},
		{"안티구아","Antigua","+1+809","ㅇ","AG","112"},
		{"알바니아","Albania","+355","ㅇ","AL","113"},
		{"알제리아","Algeria","+213","ㅇ","DZ","114"},
		{"앙골라","Angola","+244","ㅇ","AO","115"},
		{"에리트리아","Eritrea","+291","ㅇ","ER","116"},
		{"에스토니아","Estonia","+372","ㅇ","EE","117"},
		{"에콰도르","Ecuador","+593","ㅇ","EC","118"},
		{"엘살바도르","El Salvador","+503","ㅇ","SV","119"},
		{"영국","United Kingdom","+44","ㅇ","GB","120"},
		{"오만","Oman","+968","ㅇ","OM","121"},
		{"오스트리아","Austria","+43","ㅇ","AT","122"},
		{"온두라스","Honduras","+504","ㅇ","HN","123"},
		{"요르단","Jordan","+962","ㅇ","JO","124"},
		{"우간다","Uganda","+256","ㅇ","UG","125"},
		{"우즈베키스탄","Uzbekistan","+998","ㅇ","UZ","126"},
		{"우크라이나","Ukraine","+380","ㅇ","UA","127"},
		{"웰리스푸투나","Wallis & Futuna","+681","ㅇ","WF","128"},
		{"유고","Yugo","+381","ㅇ","YU","129"},
		{"이디오피아","Ethiopia","+251","ㅇ","ET","130"},
		{"이라크","Iraq","+964","ㅇ","IQ","131"},
		{"이란","Iran","+98","ㅇ","IR","132"},
		{"이스라엘","Israel","+972","ㅇ","IL","133"},
		{"이집트","Egypt","+20","ㅇ","EG","134"},
		{"이탈리아","Italy","+39","ㅇ","IT","135"},
		{"인도","India","+91","ㅇ","IN","136"},
		{"인도네시아","Indonesia","+62","ㅇ","ID","137"},
		{"일본","Japan","+81","ㅇ","JP","138"},
		{"자이레","Zaire","+243","ㅈ","ZR","139"},
		{"잠비아","Zambia","+260","ㅈ","ZM","140"},
		{"적도기니아","Equatorial Guinea","+240","ㅈ","GQ","141"},
		{"중국","China","+86","ㅈ","CN","142"},
		{"중앙아프리카공화국","Central African Rep.","+236","ㅈ","CF","143"},
		{"지부티","Djibouti","+253","ㅈ","DJ","144"},
		{"지브롤터","Gibraltar","+350","ㅈ","GI","145"},
		{"짐바브웨","Zimbabwe","+263","ㅈ","ZW","146"},
		{"챠드","Chad Rep.","+235","ㅊ","TD","147"},
		{"카메룬","Cameroon","+237","ㅋ","CM","148"},
		{"카자흐스탄","Kazakhstan","+7","ㅋ","KZ","149"},
		{"캄보디아","Cambodia","+855","ㅋ","KH","150"},
		{"캐나다","Canada","+1","ㅋ","CA","151"},
		{"케냐","Kenya","+254","ㅋ","KE","152"},
		{"케이만제도","Cayman Is.","+1+345","ㅋ","KY","153"},
		{"코스타리카","Costa Rica","+506","ㅋ","CR","154"},
		{"콜롬비아","Colombia","+57","ㅋ","CO","155"},
		{"콩고","Congo Rep.","+242","ㅋ","CD","156"},
		{"쿠바","Cuba","+53","ㅋ","CU","157"},
		{"쿠웨이트","Kuwait","+965","ㅋ","KW","158"},
		{"쿡제도","Cook Is.","+682","ㅋ","CK","159"},
		{"크로아티아","Croatia","+385","ㅋ","HR","160"},
		{"크리스마스제도","Christmas Is.","+61","ㅋ","CX","161"},
		{"키르기즈스탄","Kyrgyzstan","+996","ㅋ","KG","162"},
		{"키리바티","Kiribati","+686","ㅋ","KI","163"},
		{"타지키스탄","Tajikistan","+992","ㅌ","TJ","164"},
		{"탄자니아","Tanzania","+255","ㅌ","TZ","165"},
		{"태국","Thailand","+66","ㅌ","TH","166"},
		{"터스케이코스제도","Turks & Caicos Is.","+1+809","ㅌ","TC","167"},
		{"트르크메니스탄","Turkmenistan","+993","ㅌ","TM","168"},
		{"터키","Turkey","+90","ㅌ","TR","169"},
		{"토고","Togo","+228","ㅌ","TG","170"},
		{"통가","Tonga Is.","+676","ㅌ","TO","171"},
		{"투발루","Tuvalu","+688","ㅌ","TV","172"},
		{"트리니다드토바고","Trinidad Tobago","+1+809","ㅌ","TT","173"},
		{"파나마","Panama","+507","ㅍ","PA","174"},
		{"파라과이","Paraguay","+595","ㅍ","PY","175"},
		{"파키스탄","Pakistan","+92","ㅍ","PK","176"},
		{"파푸아뉴기니","Papua New Guinea","+675","ㅍ","PG","177"},
		{"포르투칼","Portugal","+351","ㅍ","PT","178"},
		{"포클랜드섬","Falkland Is.","+500","ㅍ","FK","179"},
		{"폴란드","Poland","+48","ㅍ","PL","180"},
		{"푸네르토리코","Puerto Rico","+1+787","ㅍ","PR","181"},
		{"프랑스","France","+33","ㅍ","FR","182"},
		{"프앙스령기아나","French Guiana","+594","ㅍ","GF","183"},
		{"핀란드","Finland","+358","ㅍ","FI","184"},
		{"필리핀","Philippines","+63","ㅍ","PH","185"},
		{"헝가리","Hungary","+36","ㅎ","HU","186"},
		{"호주","Austrailia","+61","ㅎ","AU","187"},
		{"홍콩","Hong Kong","+852","ㅎ","HK","188"},
	};
	/**
	 * A single "All" row with an empty dialing code and an empty unique number. Only index 0 is
	 * ever read.
	 */
	public static final String SContryCodelist[][]={
		//국가명,국가명 영어,국가번호,검색초성,국가별코드,고유번호
		{"전체지역","All","","A","A",""},
	};
	
	/**
	 * Korean-name version. It appends to values without clearing it, and keeps the table order
	 * exactly. Because of that, each major country is listed twice: once under 주요국 and once under
	 * its consonant group.
	 */
	public static void getContentValue(ArrayList<ContentValues> values,boolean AllowAll){//나라 리스트를 가져온다 (한글버전)
		String name = "";
		String code = "";
		String indexer = "";
		String NCode = "";
		String ACode = "";
		ContentValues contentValues;
		String befIndexer = "";
		
		// The "All" entry goes first as an ordinary item (type 0), with no header row before it.
		if(AllowAll){
			name = SContryCodelist[0][0];
			code = SContryCodelist[0][2];
			indexer = SContryCodelist[0][3];
			NCode = SContryCodelist[0][4];
			ACode = SContryCodelist[0][5];
			
			contentValues = new ContentValues();
			contentValues.put("type",0);
			
			contentValues.put("Name",name);
			contentValues.put("GCode",code);
			contentValues.put("indexer",indexer);
			contentValues.put("NCode",NCode);
			contentValues.put("ACode",ACode);	
			values.add(contentValues);
		}
		
		for(int i=0;i<ContryCodelist.length;i++){
			name = ContryCodelist[i][0];
			code = ContryCodelist[i][2];
			indexer = ContryCodelist[i][3];
			NCode = ContryCodelist[i][4];
			ACode = ContryCodelist[i][5];
			
			// A header opens whenever the search initial differs from the previous row's.
			// befIndexer starts as "", so the first table row always gets one. For example, Korea
			// ("주요국") opens the first header and Ghana ("ㄱ") opens the next. These headers carry
			// no ACode key, unlike the English version, which puts an empty one.
			if(!befIndexer.equals(indexer)){
				befIndexer = indexer;
				contentValues = new ContentValues();
				contentValues.put("type",1);
				
				contentValues.put("Name",indexer);
				contentValues.put("GCode","");
				contentValues.put("indexer",indexer);
				contentValues.put("NCode","");
				
				values.add(contentValues);
			}
			
			// Item row: GCode holds the dialing code, NCode the two-letter code, and ACode the
			// unique number that getContryNameKr and getContryNameEng take back.
			contentValues = new ContentValues();
			contentValues.put("type",0);
			
			contentValues.put("Name",name);
			contentValues.put("GCode",code);
			contentValues.put("indexer",indexer);
			contentValues.put("NCode",NCode);
			contentValues.put("ACode",ACode);	
			values.add(contentValues);
		}
	}
	/**
	 * English-name version. Major countries come first in table order, without the Korean regions,
	 * under one "Major Contry" header. All other rows follow, sorted by English name and grouped
	 * under their first letter. It appends to values without clearing it.
	 */
	public static void getContentValueEng(ArrayList<ContentValues> values,boolean AllowAll){//나라 리스트를 가져온다 (영문버전)
		String name = "";
		String code = "";
		String indexer = "";
		String NCode = "";
		String ACode = "";
		ContentValues contentValues;
		// majorContry keeps table order. contry is kept sorted as rows are inserted, so no
		// separate sort step is needed.
		ArrayList<String[]> majorContry = new ArrayList<String[]>();
		ArrayList<String[]> contry = new ArrayList<String[]>();
		
		if(AllowAll){
			name = SContryCodelist[0][1];
			code = SContryCodelist[0][2];
			indexer = SContryCodelist[0][3];
			NCode = SContryCodelist[0][4];
			ACode = SContryCodelist[0][5];
			
			contentValues = new ContentValues();
			contentValues.put("type",0);		
			contentValues.put("Name",name);
			contentValues.put("GCode",code);
			contentValues.put("indexer",indexer);
			contentValues.put("NCode",NCode);
			contentValues.put("ACode",ACode);	
			values.add(contentValues);
		}
		
		for(int i=0;i<ContryCodelist.length;i++){//주요국을 미리 분리
			name = ContryCodelist[i][1];
			indexer = ContryCodelist[i][3];
			ACode = ContryCodelist[i][5];
			
			// Insertion sort by English name. A row goes in front of the first entry whose name
			// compares greater, or at the end. Equal names keep table order. compareTo is
			// case-sensitive and works on UTF-16 code units, so "Saudi Arabia" lands before "St.
			// Helean" because 'a' < 't'.
			if(!indexer.equals("주요국")){
				boolean add = false;
				for(int j=0;j<contry.size();j++){
					if(contry.get(j)[1].compareTo(name)>0){//이름을 기준으로 소트
						contry.add(j,ContryCodelist[i]);
						add = true;
						break;
					}
				}
				if(!add){
					contry.add(ContryCodelist[i]);
				}
			}else{
				// The unique number is parsed as an int. Every 주요국 row in the table has a numeric
				// one; a non-numeric value would throw NumberFormatException. Numbers 189 to 205
				// are the Korean regions and are dropped. For example, Korea "0" is kept and Seoul
				// "189" is excluded.
				int code2 = Integer.valueOf(ACode);
				if(code2<189 || code2>205){//한국 세부지역을 제외함
					majorContry.add(ContryCodelist[i]);
				}
			}
		}
		//주요국을 먼저 넣어줌
		String befIndexer = "";
		// befIndexer is declared outside this loop so the next loop can continue the header
		// tracking from where this one stops.
		for(int i=0;i<majorContry.size();i++){
			name = majorContry.get(i)[1];
			code = majorContry.get(i)[2];
			indexer = majorContry.get(i)[3];
			NCode = majorContry.get(i)[4];
			ACode = majorContry.get(i)[5];
			
			// Every row in majorContry has the 주요국 initial, so this group gets exactly one "Major
			// Contry" header.
			if(indexer.equals("주요국")){
				indexer = "Major Contry";
			}else{
				indexer = name.substring(0,1);
			}
			
			if(!befIndexer.equals(indexer)){
				befIndexer = indexer;
				contentValues = new ContentValues();
				contentValues.put("type",1);				
				contentValues.put("Name",indexer);
				contentValues.put("GCode","");
				contentValues.put("indexer",indexer);
				contentValues.put("NCode","");
				contentValues.put("ACode","");
				values.add(contentValues);
			}
			
			contentValues = new ContentValues();
			contentValues.put("type",0);		
			contentValues.put("Name",name);
			contentValues.put("GCode",code);
			contentValues.put("indexer",indexer);
			contentValues.put("NCode",NCode);
			contentValues.put("ACode",ACode);	
			values.add(contentValues);
		}
		//나머지 국가들을 넣어줌
		for(int i=0;i<contry.size();i++){
			name = contry.get(i)[1];
			code = contry.get(i)[2];
			indexer = contry.get(i)[3];
			NCode = contry.get(i)[4];
			ACode = contry.get(i)[5];
			
			if(indexer.equals("주요국")){
				indexer = "Major Contry";
			}else{
				// The group key is the first character of the English name, e.g. "Ghana" becomes
				// "G". Because the list is sorted, names with the same first letter are adjacent,
				// so each letter gets one header.
				indexer = name.substring(0,1);
			}
			
			// The first row here never matches "Major Contry", so it always opens a new letter
			// header after the major group.
			if(!befIndexer.equals(indexer)){
				befIndexer = indexer;
				contentValues = new ContentValues();
				contentValues.put("type",1);				
				contentValues.put("Name",indexer);
				contentValues.put("GCode","");
				contentValues.put("indexer",indexer);
				contentValues.put("NCode","");
				contentValues.put("ACode","");
				values.add(contentValues);
			}
			
			contentValues = new ContentValues();
			contentValues.put("type",0);		
			contentValues.put("Name",name);
			contentValues.put("GCode",code);
			contentValues.put("indexer",indexer);
			contentValues.put("NCode",NCode);
			contentValues.put("ACode",ACode);	
			values.add(contentValues);
		}
	}
	/**
	 * Returns the Korean label of the "All" row, matching the Name that getContentValue puts first
	 * when AllowAll is true.
	 */
	public static String getAllContryNameKr(){
		String result = SContryCodelist[0][0];
		return result;
	}
	/**
	 * Returns the English label of the "All" row, matching the first Name from getContentValueEng
	 * when AllowAll is true.
	 */
	public static String getAllContryNameEng(){
		String result = SContryCodelist[0][1];
		return result;
	}
	
	/**
	 * Linear scan that stops at the first row whose unique number matches. A duplicated major row
	 * carries identical names, so which copy matches does not change the result. Region numbers
	 * resolve too: "189" gives "Korea Seou". An unknown number returns "", and so does null,
	 * because String.equals(null) is false.
	 */
	public static String getContryNameEng(String uniqNumber){//고유번호에서 국가명(영문)을 알아낸다
		String result = "";
		for(int i=0;i<ContryCodelist.length;i++){
			if(ContryCodelist[i][5].equals(uniqNumber)){
				result = ContryCodelist[i][1];
				break;
			}
		}
		return result;
	}
	/**
	 * Same scan as getContryNameEng, but it returns the Korean column. "0" gives 대한민국, and an
	 * unmatched number gives "".
	 */
	public static String getContryNameKr(String uniqNumber){//고유번호에서 국가명(한글)을 알아낸다
		String result = "";
		for(int i=0;i<ContryCodelist.length;i++){
			if(ContryCodelist[i][5].equals(uniqNumber)){
				result = ContryCodelist[i][0];
				break;
			}
		}
		return result;
	}
}
