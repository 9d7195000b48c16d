/*
 * Static helpers for the app: one reads a raw resource into a String, one sets a seasonal
 * background image from the current month, and one turns a town display name into a Latin key. The
 * town lookup uses two parallel arrays, town_list for display names and town_translate for keys;
 * get_town_name searches the first and returns the entry at the same index of the second. The
 * methods share no mutable state and need no call order. The only other static state is the folder
 * path, built when the class loads.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds only static members and is never instantiated in the shown code; every method takes what
 * it needs as parameters.
 */
public class FpUtils 
{
	/**
	 * Built once at class initialisation by joining the external storage root path with
	 * "/.fixprice"; the leading dot makes the directory hidden by the usual Unix naming
	 * convention.
	 */
	final static String folder = Environment.getExternalStorageDirectory() + "/.fixprice";

	
	/**
	 * Returns the whole resource as text with each line followed by '\n', so "a\r\nb" comes back
	 * as "a\nb\n". An empty resource gives "", and a read error gives null, so callers must check
	 * for null before using the result.
	 */
	public static String readRawTextFile(Context ctx, int resId)
	{
	    // Opening by id throws Resources.NotFoundException for an unknown id; that exception is
	    // not caught here and reaches the caller.
	    InputStream inputStream = ctx.getResources().openRawResource(resId);
	    
	    // No charset is given, so the platform default is used; on Android that is UTF-8.
	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    // readLine strips each line terminator, which is why the loop below adds '\n' back after
	    // every line, including the last.
	    BufferedReader buffreader = new BufferedReader(inputreader);
	    String line;
	    StringBuilder text = new StringBuilder();
	    
	    try {
	        // Loops until readLine returns null at end of stream; a final line without a
	        // terminator is still returned and still gets a '\n'.
	        while (( line = buffreader.readLine()) != null) {
	            text.append(line);
	            text.append('\n');
	        }
	    } catch (IOException e) {
	        // Returning from the catch still runs the finally block, so the reader is closed on
	        // the error path too.
	        return null;
	    } finally {
	        // Closing the BufferedReader also closes the InputStreamReader and the raw InputStream
	        // under it, so only this one close is needed.
	        try { buffreader.close(); } catch (IOException e) { e.printStackTrace(); }
	    }
	    
	    // Reached only when reading finished without an IOException; the builder holds every line
	    // plus its added newline.
	    String str = text.toString();
	    return str;
	}

	
	
	/**
	 * Picks a drawable by calendar month and sets it on the given ImageView, using the device's
	 * current date, default time zone and default locale.
	 */
	public static void set_background_of_season(ImageView img)
	 {
		 // "MM" formats the month as two digits, "01" to "12", so the value parsed below is always
		 // 1 to 12.
		 String dateFormat = "MM";
		 SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		 // A new Date holds the current moment; it is read only once, so the month cannot change
		 // partway through the method.
		 Date date = new Date();
		 String month = sdf.format(date);
		 // Parsing drops the leading zero: "03" becomes 3 and "10" becomes 10, which the range
		 // checks below compare.
		 int nmonth = new Integer(month);
		 
		 // Months map to images as follows: 1–2 and 11–12 to b_background, 3–5 to
		 // background_spring, 6–8 to background_summer, 9–10 to background_autumn. For example,
		 // October gives 10, fails the first three tests and matches 9–10, so autumn is shown;
		 // November gives 11, fails all earlier tests and reaches the last branch. Any value from
		 // 1 to 12 falls into exactly one branch.
		 if (nmonth <= 2) {img.setImageResource(R.drawable.b_background);}
		else
		 if (nmonth >= 3 && nmonth <= 5) {img.setImageResource(R.drawable.background_spring);} else
		 if (nmonth >= 6 && nmonth <= 8) {img.setImageResource(R.drawable.background_summer);} else
		 if (nmonth >= 9 && nmonth <= 10) {img.setImageResource(R.drawable.background_autumn);} else
		 if (nmonth >= 11) {img.setImageResource(R.drawable.b_background);} 
		}
	
	// Transliterated keys, index-aligned with town_list
	static final public String[] town_translate = { "abdulino","abinsk","agriz","aznakaevo",
		 "azov","aksay","alapaevsk","alatir-","aleysk","aleksandrov","aleksandrovskoe","alekseevka"
		,"aleksin","al-met-evsk","anapa","angarsk","anjero-sudjensk","apatiti","aprelevka","apsheronsk"
		,"aramil-","ardon","arzamas","armavir","arsk","artemovskiy","arhangel-sk","asbest","asino"
		,"astrahan-","atkarsk","afipskiy-","ahtubinsk","achinsk","asha","bavli","balabanovo","balakovo"
		,"balahna","balashiha","balashov","barabinsk","barnaul","barish","bataysk","bejeck","belaya-kalitva"
		,"belgorod","belev","belovo","belozersk","belokuriha","beloreck","belorechensk","berdsk"
		,"berezniki","berezovskiy","beslan","biysk","birsk","blagoveshiensk","blagodarniy","bobrov"
		,"bogdanovich","bogorodick","bogorodsk","boguchar","boksitogorsk-","bologoe","bolotnoe"
		,"bor","borisoglebsk","borovichi","bratsk","bryansk","bugul-ma","buguruslan","budnnovsk"
		,"buzuluk","buinsk","buy","buturlinovka","bikovo","valday","valuyki","velikie-luki","velikiy-novgorod"
		,"vel-sk","vereshiagino","verhniy-ufaley","verhnyaya-pishma","vidnoe","vichuga","vladivostok"
		,"vladikavkaz","vladimir","volgograd","volgodonsk","volgorechensk","voljsk","voljskiy"
		,"vologda","volokolamsk","volhov","vol-sk","voronej","voskresensk","votkinsk","vsevolojsk"
		,"viborg","viksa","viselki","vishniy-volochk","vishniy-volochek","vyazniki","vyaz-ma","vyatskie-polyani"
		,"gavrilov-yam","gagarin","gay","gatchina","gelendjik","georgievsk","glazov","golicino"
		,"gorno-altaysk","gorodec","goryachiy-klach","gryazi","gryazovec","gubaha","gubkin","gukovo"
		,"gul-kevichi","gur-evsk","gus--hrustal-niy","davlekanovo","danilov","dankov","degtyarsk"
		,"dedovsk","desnogorsk","dzerjinsk","dzerjinskiy-","divnogorsk","dimitrovgrad","dmitrov"
		,"dobryanka","dolgoprudniy","domodedovo","doneck","donskoe","donskoy","drezna","dubna"
		,"dubovka","dartali","dyat-kovo","egor-evsk","eysk","ekaterinburg","elabuga","elec","emanjelinsk"
		,"ershov","essentuki","efremov","jeleznogorsk-krasnoyarskiy-k","jeleznogorsk","jeleznodorojniy"
		,"jerdevka","jigulevsk","jirnovsk","jukov","jukovka","jukovskiy","zavodoukovsk","zavolj-e"
		,"zadonsk","zainsk","zaraysk","zarechniy-sverdlobl","zarinsk","zvenigorod","zverevo"
		,"zelenogorsk","zelenograd","zelenodol-sk","zelenokumsk","zernograd","zima","zlatoust"
		,"ivangorod","ivanovo","ivanteevka","ivdel-","ijevsk","izobil-niy","injavino","inza","ipatovo"
		,"irbit","irkutsk","iskitim","istra","ishim","ishimbay","yoshkar-ola","kaduy","kazan-"
		,"kalach","kalach-na-donu","kalachinsk","kaliningrad","kaluga","kamenka","kamensk-ural-skiy"
		,"kamensk-shahtinskiy","kamen-na-obi","kameshkovo","kamishin","kamishlov","kanash","kandalaksha"
		,"kanevskaya","kansk","karabanovo","karasuk","karachaevsk","karachev","karpinsk","kartali"
		,"kasimov","kasli","katav-ivanovsk","kataysk","kachkanar","kashira","kemerovo","kizel"
		,"kimovsk","kimri","kingisepp","kinel-","kinel-cherkassi","kineshma","kireevsk","kirjach"
		,"kirishi","kirov","kirov-kalujskaya-obl","kirovgrad","kirovo-chepeck","kirovograd","kirovsk-leningradskobl"
		,"kirovsk-murmanskobl","kirsanov","kiselevsk","kislovodsk","klimovsk","klin","klinci"
		,"kovdor","kovrov","kovilkino","kozel-sk","kola","kolomna","kolpino","kol-chugino","konakovo"
		,"kondopoga","kondrovo","konstantinovsk","kopeysk","korablino","korenovsk","korkino","korolv"
		,"koryajma","kostomuksha","kostroma","kotel-niki","kotel-nikovo","kotel-nich","kotlas","kotovo"
		,"kotovsk","kohma","kochenevo","kochubeevskoe","kraskovo","krasnoarmeysk-mo","krasnoarmeysk-saratobl"
		,"krasnogorsk","krasnodar","krasnoe-selo","krasnoznamensk","krasnokamsk","krasnoslobodsk"
		,"krasnotur-insk","krasnoural-sk","krasnoufimsk","krasnoyarsk","krasniy-kut","krasniy-sulin"
		,"krasniy-sulin","kremenki","kronshtadt","kropotkin","krimsk","kstovo","kuvandik","kudimkar"
		,"kuzneck","kuybishev","kukmor","kulebaki","kumertau","kungur-","kurgan","kurganinsk"
		,"kurganskiy","kurtamish","kurchatov","kusa","kushva","kishtim","labinsk","laishevo","lakinsk"
		,"langepas","lebedyan-","leninogorsk","leninsk-kuzneckiy","lermontov","lesosibirsk","livni"
		,"likino-dulevo","lipeck","liski","lihoslavl","lobnya","lodeynoe-pole","lomonosov","luga"
		,"luhovici","liskovo","lis-va","litkarino","l-gov","laberci","ladinovo","magnitogorsk","maykop"
		,"mayskiy","malahovka","malaya-vishera","maloyaroslavec","manturovo","mariinsk","marks"
		,"medin","mejdurechensk","mendeleevsk","menzelinsk","miass","millerovo","mineral-nie-vodi"
		,"minusinsk","mirnyi","mihaylov","mihaylovka","mihaylovsk","michurinsk","mojaysk","mojga"
		,"monchegorsk","morozovsk","morshansk","moskva","moskovskiy","murmansk","murom","mcensk"
		,"miski","mitishii","naberejnie-chelni","navlya","nazarovo","nazran-","nalchik","naro-fominsk"
		,"nahabino","nevinnomissk","nevyansk","nelidovo","nerehta","neftegorsk","neftekamsk","neftekumsk"
		,"nefteagansk","nijnevartovsk","nijnekamsk","nijniy-lomov","nijniy-novgorod","nijniy-tagil"
		,"nijnyaya-salda","nijnyaya-tura","nikolaevsk","nikolsk","nikol-skoe","novaya-adigeya"
		,"novaya-ladoga","novaya-lyalya","novoaleksandrovsk","novoaltaysk","novoanninskiy","novovoronej"
		,"novodvinsk","novozibkov","novokubansk","novokuzneck","novokuybishevsk","novomichurinsk"
		,"novomoskovsk","novopavlovsk","novorossiysk","novosibirsk","novotroick","novouzensk"
		,"novoulyanovsk","novoural-sk","novocheboksarsk","novocherassk","novocherkassk","novoshahtinsk"
		,"noviy-oskol","noviy-urengoy","noginsk","nurlat","nitva","nyagan-","obninsk","oboyan-"
		,"ob-","odincovo","ozri","oktyabr-skiy","olenegorsk","omsk","opochka","orel","orenburg"
		,"orehovo-zuevo","orsk","osa","osinniki","ostashkov","ostrov","ostrogojsk","otradniy"
		,"p-akbulak","p-beloozerskiy","p-gorki-desyat","p-goryachevodskiy","p-dubovoe","p-elan-"
		,"p-zimovniki","p-inozemcevo","p-matveev-kurgan","p-mihnevo","p-mostovskoy","p-novosergievka"
		,"p-udel-naya","pavlovo","pavlovsk","pavlovskiy-posad","pavlodar","pallasovka","pgt-andreevka"
		,"pgt-anna","pgt-ahtirskiy","pgt-bashmakovo","pgt-bezenchuk","pgt-blagoveshienka","pgt-bogorodskoe"
		,"pgt-vinzili","pgt-vinzili","pgt-volokonovka","pgt-gribanovskiy","pgt-dergachi","pgt-igra"
		,"pgt-il-inskiy","pgt-ilskiy","pgt-kletnya","pgt-klimovo","pgt-komsomol-skiy","pgt-krasnaya-gorbatka"
		,"pgt-krasnoobsk","pgt-kukmor","pgt-linevo","pgt-monino","pgt-nekrasovskoe","pgt-oktyabrskiy"
		,"pgt-polazna","pgt-promishlennaya","pgt-svobodi","pgt-talmenka","pgt-tovarkovo","pgt-tomilino"
		,"pgt-tuchkovo","pgt-uva","pgt-ul-yanovka","pgt-shilovo","pgt-yablonovskiy","pgt-yashkino"
		,"penza","pervomayskiy","pervoural-sk","pereslavl--zalesskiy","perm-","pestovo","petergof"
		,"petrovsk","petrozavodsk","petuhovo","petushki","pikalevo","plavsk","plast","povorino"
		,"podol-sk","podporoj-e","pokrov","polevskoy","polisavo","polyarnie-zori","pos-jeleznovodskiy"
		,"pos-orlovskiy","pos-reftinskiy","pos-saraktash","pohvistnevo","privoljsk","primorsko-ahtarsk"
		,"priozersk","prokop-evsk","protvino-","prohladniy","pskov","pugachev","putilkovo","pushkin"
		,"pushkino","pyatigorsk","rabposmokshan","radujniy","razumnoe","ramenskoe","rasskazovo"
		,"revda","rej","reutov","rjev","rodniki","rodniki","roslavl-","rossosh-","rostov","rostov-na-donu"
		,"roshal-","rp-gorodishie","rtishievo","rubcovsk","ruzaevka","ribinsk","ribnoe","rilsk"
		,"ryajsk","ryazan-","s-arzgir","s-barda","s-divnoe","s-krasnokumskoe","novaya-usman"
		,"s-oktyabrskoe","s-pavlovsk","s-pokrovskoe","s-pospeliha","s-rastunovo","s-uchkeken"
		,"salavat","sal-sk","samara","sankt-peterburg","saransk","sarapul","saratov","sasovo"
		,"satka","safonovo","sayanogorsk","svetlograd","severodvinsk","severomorsk","severoural-sk"
		,"segeja","sel-co","semenov","semikarakorsk","semiluki","sergach","sergiev-posad","serdobsk"
		,"serov","serpuhov","sertolovo","skopin","slavgorod","slavyansk-na-kubani","slanci","slobodskoy"
		,"smolensk","snejinsk","sobinka","sovetsk-kaliningradskaya-obl","sovetsk-kirovskaya-obl"
		,"sovetskiy","sokol","solikamsk","solnechnogorsk","sol-ileck","sorochinsk","sosnoviy-bor"
		,"sofrino","sochi","st-anapskaya","ct-bagaevskaya","st-brahoveckaya","st-dinskaya","st-egorlikskaya"
		,"st-essentukskaya","st-zelenchukskaya","st-kanevskaya","st-krasnogvardeyskoe","st-kushievskaya"
		,"st-leningradskaya","st-medvdovskaya","st-nezlobnaya","st-novopokrovskaya","st-novotitarovskaya"
		,"st-otradnaya","st-pavlovskaya","st-poltavskaya","st-severskaya","st-staroshierbinovskaya"
		,"st-tbilisskaya","st-holmskaya","stavropol-","staraya-kupavna","staraya-russa","starodub"
		,"starominskaya","stariy-oskol","sterlitamak","stroitel-","strunino","stupino","suvorov"
		,"suzun","surgut","surovikino","suhinichi","suhoy-log","shodnya","sizran-","siktivkar"
		,"sisert-","syas-stroy","tavda","taganrog","taldom","talica","tambov","tatarsk","tbilisi"
		,"tver-","teykovo","temrak","terek","timashevsk","tihvin","tihoreck","tobol-sk","toguchin"
		,"tol-yatti","tomsk","topki","torjok","tosno","troick","troick-chelyabinsk","trubchevsk"
		,"tuapse","tuymazi","tula","tulun","turinsk","tutaev","tamen-","uvarovo","uglich","udomlya"
		,"uzlovaya","ul-yanovsk","unecha","uren-","urapinsk","usman-","usol-e-sibirskoe","ussuriysk"
		,"ust-djeguta","ust--ilimsk","ust--labinsk","ufa","uhta","frolovo","fryazino","fryanovo"
		,"furmanov","hadijensk","hanti-mansiysk","hvalinsk","himki","hot-kovo","civilsk","cimlyansk"
		,"chaykovskiy","chapaevsk","chebarkul-","cheboksari","chegem","chelyabinsk","cheremhovo"
		,"cherepanovo","cherepovec","cherkessk","chernogorsk","chernushka","chernyahovsk","chehov"
		,"chistopol-","chita","chishmi","chulim","chusovoy","shadrinsk","shar-ya","shatura","shahti"
		,"shahun-ya","shebekino","shelehov","shlissel-burg","shumerlya","shuya","shiekino","shilkovo"
		,"shierbinka","ekibastuz","elektrogorsk","elektrostal-","elektrougli","elista","engel-s"
		,"ertil","abileyniy-","agorsk","aja","ajnoural-sk","arga","ar-ev-pol-skiy","yalutorovsk"
		,"yanaul","yaroslavl-","yarcevo","yasnogorsk","yasniy","yahroma","kursk" };
	
 /**
  * Display names that get_town_name matches against. Some entries end in a space, such as "Ногинск
  * ", and some occur twice, such as "Красный Сулин". An exact match on those needs the space, but
  * the containment test in get_town_name still finds them. For a repeated name only the first
  * index can ever be chosen.
  */
 static public final String[] town_list = { "Абдулино","Абинск","Агрыз","Азнакаево",
"Азов","Аксай","Алапаевск","Алатырь","Алейск","Александров","Александровское","Алексеевка"
,"Алексин","Альметьевск","Анапа","Ангарск","Анжеро-Судженск","Апатиты","Апрелевка","Апшеронск"
,"Арамиль","Ардон","Арзамас","Армавир","Арск","Артемовский","Архангельск","Асбест","Асино"
,"Астрахань","Аткарск","Афипский ","Ахтубинск","Ачинск","Аша","Бавлы","Балабаново","Балаково"
,"Балахна","Балашиха","Балашов","Барабинск","Барнаул","Барыш","Батайск","Бежецк","Белая Калитва"
,"Белгород","Белев","Белово","Белозерск","Белокуриха","Белорецк","Белореченск","Бердск"
,"Березники","Березовский","Беслан","Бийск","Бирск","Благовещенск (Респ.Башк.)","Благодарный","Бобров"
,"Богданович","Богородицк","Богородск","Богучар","Бокситогорск ","Бологое","Болотное"
,"Бор","Борисоглебск","Боровичи","Братск","Брянск","Бугульма","Бугуруслан","Будённовск"
,"Бузулук","Буинск","Буй","Бутурлиновка","Быково","Валдай","Валуйки","Великие Луки","Великий Новгород"
,"Вельск","Верещагино","Верхний Уфалей","Верхняя Пышма","Видное","Вичуга","Владивосток"
,"Владикавказ","Владимир","Волгоград","Волгодонск","Волгореченск","Волжск","Волжский","Вологда"
,"Волоколамск","Волхов","Вольск","Воронеж","Воскресенск","Воткинск","Всеволожск","Выборг"
,"Выкса","Выселки","Вышний Волочёк","Вышний Волочек","Вязники","Вязьма","Вятские Поляны"
,"Гаврилов Ям","Гагарин","Гай","Гатчина","Геленджик","Георгиевск","Глазов","Голицыно"
,"Горно-Алтайск","Городец","Горячий ключ","Грязи","Грязовец","Губаха","Губкин","Гуково"
,"Гулькевичи","Гурьевск","Гусь-Хрустальный","Давлеканово","Данилов","Данков","Дегтярск"
,"Дедовск","Десногорск","Дзержинск","Дзержинский ","Дивногорск","Димитровград","Дмитров"
,"Добрянка","Долгопрудный","Домодедово","Донецк","Донское","Донской","Дрезна","Дубна"
,"Дубовка","Дюртюли","Дятьково","Егорьевск","Ейск","Екатеринбург","Елабуга","Елец","Еманжелинск"
,"Ершов","Ессентуки","Ефремов","Железногорск","Железногорск","Железнодорожный"
,"Жердевка","Жигулевск","Жирновск","Жуков","Жуковка","Жуковский","Заводоуковск","Заволжье"
,"Задонск","Заинск","Зарайск","Заречный (Свердл.обл.)","Заринск","Звенигород","Зверево"
,"Зеленогорск","Зеленоград","Зеленодольск","Зеленокумск","Зерноград","Зима","Златоуст"
,"Ивангород","Иваново","Ивантеевка","Ивдель","Ижевск","Изобильный","Инжавино","Инза"
,"Ипатово","Ирбит","Иркутск","Искитим","Истра","Ишим","Ишимбай","Йошкар-Ола","Кадуй","Казань"
,"Калач","Калач-на-Дону","Калачинск","Калининград","Калуга","Каменка","Каменск-Уральский"
,"Каменск-Шахтинский","Камень-на-Оби","Камешково","Камышин","Камышлов","Канаш","Кандалакша"
,"Каневская","Канск","Карабаново","Карасук","Карачаевск","Карачев","Карпинск","Карталы"
,"Касимов","Касли","Катав-Ивановск","Катайск","Качканар","Кашира","Кемерово","Кизел"
,"Кимовск","Кимры","Кингисепп","Кинель","Кинель-Черкассы","Кинешма","Киреевск","Киржач"
,"Кириши","Киров","Киров (Калужская обл.)","Кировград","Кирово-Чепецк","Кировоград","Кировск (Ленинградск.обл.)"
,"Кировск (Мурманск.обл.)","Кирсанов","Киселевск","Кисловодск","Климовск","Клин","Клинцы"
,"Ковдор","Ковров","Ковылкино","Козельск","Кола","Коломна","Колпино","Кольчугино","Конаково"
,"Кондопога","Кондрово","Константиновск","Копейск","Кораблино","Кореновск","Коркино"
,"Королёв","Коряжма","Костомукша","Кострома","Котельники","Котельниково","Котельнич","Котлас"
,"Котово","Котовск","Кохма","Коченево","Кочубеевское","Красково","Красноармейск (Мос.обл.)"
,"Красноармейск (Сарат.обл.)","Красногорск","Краснодар","Красное Село","Краснознаменск"
,"Краснокамск","Краснослободск","Краснотурьинск","Красноуральск","Красноуфимск","Красноярск"
,"Красный Кут","Красный Сулин","Красный Сулин","Кременки","Кронштадт","Кропоткин","Крымск"
,"Кстово","Кувандык","Кудымкар","Кузнецк","Куйбышев","Кукмор","Кулебаки","Кумертау"
,"Кунгур","Курган","Курганинск","Курганский","Куртамыш","Курчатов","Куса","Кушва","Кыштым"
,"Лабинск","Лаишево","Лакинск","Лангепас","Лебедянь","Лениногорск","Ленинск-Кузнецкий"
,"Лермонтов","Лесосибирск","Ливны","Ликино-Дулево","Липецк","Лиски","Лихославль","Лобня"
,"Лодейное поле","Ломоносов","Луга","Луховицы","Лысково","Лысьва","Лыткарино","Льгов"
,"Люберцы","Людиново","Магнитогорск","Майкоп","Майский","Малаховка","Малая Вишера","Малоярославец"
,"Мантурово","Мариинск","Маркс","Медынь","Междуреченск","Менделеевск","Мензелинск","Миасс"
,"Миллерово","Минеральные Воды","Минусинск","Мирный","Михайлов","Михайловка","Михайловск"
,"Мичуринск","Можайск","Можга","Мончегорск","Морозовск","Моршанск","Москва","Московский"
,"Мурманск","Муром","Мценск","Мыски","Мытищи","Набережные Челны","Навля","Назарово","Назрань"
,"Нальчик","Наро-Фоминск","Нахабино","Невинномысск","Невьянск","Нелидово","Нерехта","Нефтегорск"
,"Нефтекамск","Нефтекумск","Нефтеюганск","Нижневартовск","Нижнекамск","Нижний Ломов"
,"Нижний Новгород","Нижний Тагил","Нижняя Салда","Нижняя Тура","Николаевск","Никольск"
,"Никольское","Новая Адыгея","Новая Ладога","Новая Ляля","Новоалександровск","Новоалтайск"
,"Новоаннинский","Нововоронеж","Новодвинск","Новозыбков","Новокубанск","Новокузнецк"
,"Новокуйбышевск","Новомичуринск","Новомосковск","Новопавловск","Новороссийск","Новосибирск"
,"Новотроицк","Новоузенск","Новоульяновск","Новоуральск","Новочебоксарск","Новочерасск"
,"Новочеркасск","Новошахтинск","Новый Оскол","Новый Уренгой","Ногинск ","Нурлат","Нытва"
,"Нягань","Обнинск","Обоянь","Обь","Одинцово","Озёры","Октябрьский","Оленегорск","Омск"
,"Опочка","Орел","Оренбург","Орехово-Зуево","Орск","Оса","Осинники","Осташков","Остров"
,"Острогожск","Отрадный","п. Акбулак","п. Белоозерский","п. Горки-10","п. Горячеводский"
,"п. Дубовое","п. Елань","п. Зимовники","п. Иноземцево","п. Матвеев Курган","п. Михнево"
,"п. Мостовской","п. Новосергиевка","п. Удельная","Павлово","Павловск","Павловский Посад"
,"Павлодар","Палласовка","пгт Андреевка","пгт Анна","пгт Ахтырский","пгт Башмаково","пгт Безенчук"
,"пгт Благовещенка","пгт Богородское","пгт Винзили","пгт Винзили","пгт Волоконовка","пгт Грибановский"
,"пгт Дергачи","пгт Игра","пгт Ильинский","пгт Ильский","пгт Клетня","пгт Климово","пгт Комсомольский"
,"пгт Красная Горбатка","пгт Краснообск","пгт Кукмор","пгт Линево","пгт Монино","пгт Некрасовское"
,"пгт Октябрьский","пгт Полазна","пгт Промышленная","пгт Свободы","пгт Тальменка","пгт Товарково"
,"пгт Томилино","пгт Тучково","пгт Ува","пгт Ульяновка","пгт Шилово","пгт Яблоновский"
,"пгт Яшкино","Пенза","Первомайский","Первоуральск","Переславль-Залесский","Пермь","Пестово"
,"Петергоф","Петровск","Петрозаводск","Петухово","Петушки","Пикалево","Плавск","Пласт"
,"Поворино","Подольск","Подпорожье","Покров","Полевской","Полысаево","Полярные Зори"
,"пос. Железноводский","пос. Орловский","пос. Рефтинский","пос. Саракташ","Похвистнево","Приволжск"
,"Приморско-Ахтарск","Приозерск","Прокопьевск","Протвино ","Прохладный","Псков","Пугачев"
,"Путилково","Пушкин","Пушкино","Пятигорск","раб.пос.Мокшан","Радужный","Разумное","Раменское"
,"Рассказово","Ревда","Реж","Реутов","Ржев","Родники","Родники","Рославль","Россошь"
,"Ростов","Ростов-на-Дону","Рошаль","рп Городище","Ртищево","Рубцовск","Рузаевка","Рыбинск"
,"Рыбное","Рыльск","Ряжск","Рязань","с. Арзгир","с. Барда","с. Дивное"
,"с. Краснокумское","с. Новая Усмань","с. Октябрьское","с. Павловск","с. Покровское","с. Поспелиха"
,"с. Растуново","с. Учкекен","Салават","Сальск","Самара","Санкт-Петербург","Саранск"
,"Сарапул","Саратов","Сасово","Сатка","Сафоново","Саяногорск","Светлоград","Северодвинск"
,"Североморск","Североуральск","Сегежа","Сельцо","Семенов","Семикаракорск","Семилуки"
,"Сергач","Сергиев Посад","Сердобск","Серов","Серпухов","Сертолово","Скопин","Славгород","Славянск-на-Кубани"
,"Сланцы","Слободской","Смоленск","Снежинск","Собинка","Советск"
,"Советск (Кировская обл.)","Советский","Сокол","Соликамск","Солнечногорск","Соль-Илецк"
,"Сорочинск","Сосновый Бор","Софрино","Сочи","ст. Анапская","ст. Багаевская","ст. Брюховецкая"
,"ст. Динская","ст. Егорлыкская","ст. Ессентукская","ст. Зеленчукская","ст. Каневская","ст. Красногвардейское"
,"ст. Кущевская","ст. Ленинградская","ст. Медведовская","ст. Незлобная","ст. Новопокровская"
,"ст. Новотитаровская","ст. Отрадная","ст. Павловская","ст. Полтавская","ст. Северская","ст. Старощербиновская"
,"ст. Тбилисская","ст. Холмская","Ставрополь","Старая Купавна","Старая Русса","Стародуб"
,"Староминская","Старый Оскол","Стерлитамак","Строитель","Струнино","Ступино","Суворов","Сузун"
,"Сургут","Суровикино","Сухиничи","Сухой Лог","Сходня","Сызрань","Сыктывкар","Сысерть"
,"Сясьстрой","Тавда","Таганрог","Талдом","Талица","Тамбов","Татарск","Тбилиси"
,"Тверь","Тейково","Темрюк","Терек","Тимашевск","Тихвин","Тихорецк","Тобольск","Тогучин"
,"Тольятти","Томск","Топки","Торжок","Тосно","Троицк (Мос.обл.)","Троицк (Челяб.обл.)","Трубчевск"
,"Туапсе","Туймазы","Тула","Тулун","Туринск","Тутаев","Тюмень","Уварово","Углич","Удомля"
,"Узловая","Ульяновск","Унеча","Урень","Урюпинск","Усмань","Усолье-Сибирское","Уссурийск"
,"Усть-Джегута","Усть-Илимск","Усть-Лабинск","Уфа","Ухта","Фролово","Фрязино","Фряново"
,"Фурманов","Хадыженск","Ханты-Мансийск","Хвалынск","Химки","Хотьково","Цивильск","Цимлянск"
,"Чайковский","Чапаевск","Чебаркуль","Чебоксары","Чегем","Челябинск","Черемхово"
,"Черепаново","Череповец","Черкесск","Черногорск","Чернушка","Черняховск","Чехов"
,"Чистополь","Чита","Чишмы","Чулым","Чусовой","Шадринск","Шарья","Шатура","Шахты"
,"Шахунья","Шебекино","Шелехов","Шлиссельбург","Шумерля","Шуя","Щекино","Щёлково"
,"Щербинка","Экибастуз","Электрогорск","Электросталь","Электроугли","Элиста","Энгельс"
,"Эртиль","Юбилейный ","Югорск","Южа","Южноуральск","Юрга","Юрьев-Польский","Ялуторовск"
,"Янаул","Ярославль","Ярцево","Ясногорск","Ясный","Яхрома","Курск" }; 
 
	
	
	// Maps a town display name to its transliterated key; falls back to "moskva"
	static String get_town_name(String town)
	{
		
		// -1 means no match yet; it stays -1 only if no entry equals or contains the query.
		int resindex = -1;
		// Scans from index 0 and stops at the first hit, so an earlier entry beats a later one
		// even if the later entry is an exact match.
		for (int i = 0 ; i < town_list.length ; ++i ) {
			
			// An exact, case-sensitive match is tried first for each entry. Example: "Сочи" equals
			// its entry and is taken at once.
			if (town_list[i].equals(town)) {
				resindex=i;
				// The break stops the search at the first exact match.
				break;
				}
			// When the entry does not equal the query, the query is accepted if it appears
			// anywhere inside the entry. Example: "Сулин" equals no entry but is contained in
			// "Красный Сулин", so the first such index is taken. "Ногинск" without a space matches
			// "Ногинск " the same way. The town argument must not be null, because
			// String.indexOf(null) throws NullPointerException. The resindex == -1 test is always
			// true here, since every match breaks out of the loop.
			if ((resindex == -1) && (town_list[i].indexOf(town)!= -1))
			{
				resindex=i;
				// Stops at the first containing entry, the same way as for an exact match.
				break;
			}
			
		}
		
		// Holds the key to return; the assignments below replace it in both branches.
		String s="";
		
		// When no entry equals or contains the query, "moskva" is returned, so callers always get
		// a non-empty key. Example: a name not found in town_list yields "moskva".
		if (resindex == -1) {s="moskva";} else
			{
			// Logs the chosen key at debug level under the tag "TOWN1" before returning it; the
			// fallback branch logs nothing.
			Log.d("TOWN1",  town_translate[resindex]); 
			// Reads town_translate at the index found in town_list, which relies on the two arrays
			// sharing positions; the index is always below town_list.length.
			s = town_translate[resindex];
			}
		// Either the key found at the matched index or the "moskva" fallback; null is never
		// returned.
		return s;
		
		
	}
	
}
