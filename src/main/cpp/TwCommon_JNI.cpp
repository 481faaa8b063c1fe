/**C++: TwCommon_JNI, the native half of mmm.mt7.twcommon for Linux */
#include <jni.h>
#include <link.h>
#include <ffi.h>
#include <fts.h>
#include <fnmatch.h>
#include <spawn.h>
#include <sys/wait.h>
#include <string.h>
#include <string>
#include <vector>
#define TW_JNI(type, cls, name, ...) extern "C" JNIEXPORT type JNICALL Java_mmm_mt7_twcommon_##cls##_##name(JNIEnv *env, jobject hThis, ##__VA_ARGS__)
#define TW_FIELD env->GetFieldID(env->GetObjectClass(hThis), "m_hObject", "J")
#define TW_OBJECT(T) ((T *) env->GetLongField(hThis, TW_FIELD))
#define TW_SET_OBJECT(...) env->SetLongField(hThis, TW_FIELD, (jlong) (__VA_ARGS__))
/** the string table, ids from 1 */
static const char *s_arrStrings[] = { "cannot load the library %1", "cannot search the folder %1",
	"cannot open the help %1", "no string for the id %1", "no error message for the code %1" };
struct TwLib { void *hLib; int nRefs; };
struct TwFind { FTS *pFts; std::string strMask; jboolean bRecursively; };
typedef std::vector<jobject> TwList;
// -- helpers ---
static std::string str(JNIEnv *env, jstring strJava)
	{
	const char *psz = env->GetStringUTFChars(strJava, NULL);
	std::string str(psz);
	env->ReleaseStringUTFChars(strJava, psz);
	return str;
	}
/** %1 ... %9 replaced by arrArgs; the rest stays */
static std::string format(const std::string &strText, const std::vector<std::string> &arrArgs)
	{
	std::string str;
	for (size_t i = 0; i < strText.size(); i++)
		{
		size_t n = strText[i + 1] - '0';
		if (strText[i] == '%' && n >= 1 && n <= 9 && n <= arrArgs.size())
			str += arrArgs[n - 1], i++;
		else
			str += strText[i];
		}
	return str;
	}
/** throws TwStatus: string id with strWhat, strLong */
static std::nullptr_t throwStatus(JNIEnv *env, int id, const std::string &strWhat, const std::string &strLong)
	{
	jclass hClass = env->FindClass("mmm/mt7/twcommon/TwStatus");
	jobject hStatus = env->NewObject(hClass, env->GetMethodID(hClass, "<init>", "(Ljava/lang/String;)V"),
		env->NewStringUTF(format(s_arrStrings[id - 1], { strWhat }).c_str()));
	env->SetObjectField(hStatus, env->GetFieldID(hClass, "m_strLongMessage", "Ljava/lang/String;"),
		env->NewStringUTF(strLong.c_str()));
	env->Throw((jthrowable) hStatus);
	return nullptr;
	}
/** the loaded file; NULL once released */
static const char *libraryPath(JNIEnv *env, jobject hThis)
	{
	TwLib *pLib = TW_OBJECT(TwLib);
	link_map *pMap;
	return pLib && !dlinfo(pLib->hLib, RTLD_DI_LINKMAP, &pMap) ? pMap->l_name : NULL;
	}
/** calls strProc by libffi, arguments as 64-bit integers; false if none */
static bool invoke(JNIEnv *env, jobject hThis, jobject iInterface, jstring strProc, jobjectArray arrArgs,
	ffi_type *pReturn, void *pResult)
	{
	TwLib *pLib = TW_OBJECT(TwLib);
	void *pProc = pLib ? dlsym(pLib->hLib, str(env, strProc).c_str()) : NULL;
	if (!pProc)
		return false;
	jsize n = (arrArgs ? env->GetArrayLength(arrArgs) : 0) + !!iInterface;
	std::vector<jlong> arrValues(n);
	std::vector<std::string> arrTexts(n);
	std::vector<ffi_type *> arrTypes(n, &ffi_type_sint64);
	std::vector<void *> arrPointers(n);
	jclass hString = env->FindClass("java/lang/String"), hNumber = env->FindClass("java/lang/Number");
	for (jsize i = 0; i < n; i++)
		{
		jobject hArg = iInterface && !i ? iInterface : env->GetObjectArrayElement(arrArgs, i - !!iInterface);
		arrPointers[i] = &arrValues[i];
		if (hArg && env->IsInstanceOf(hArg, hString))
			arrValues[i] = (jlong) (arrTexts[i] = str(env, (jstring) hArg)).c_str();
		else if (hArg && env->IsInstanceOf(hArg, hNumber))
			arrValues[i] = env->CallLongMethod(hArg, env->GetMethodID(hNumber, "longValue", "()J"));
		}
	ffi_cif cif;
	ffi_prep_cif(&cif, FFI_DEFAULT_ABI, n, pReturn, arrTypes.data());
	ffi_call(&cif, FFI_FN(pProc), pResult, arrPointers.data());
	return true;
	}
// -- TwLang ---
TW_JNI(jstring, TwLang, getString, jint id)
	{
	if (id >= 1 && id <= 5)
		return env->NewStringUTF(s_arrStrings[id - 1]);
	return throwStatus(env, 4, std::to_string(id), strerror(EINVAL));
	}
/** strerror with the name and number */
TW_JNI(jstring, TwLang, getLongErrorMessage, jint nErrCode)
	{
	const char *pszName = strerrorname_np(nErrCode);
	if (!pszName)
		return throwStatus(env, 5, std::to_string(nErrCode), strerror(nErrCode));
	return env->NewStringUTF((strerror(nErrCode) + std::string(" (") + pszName + ", " + std::to_string(nErrCode) + ")").c_str());
	}
/** strerror; an unknown code throws */
TW_JNI(jstring, TwLang, getErrorMessage, jint nErrCode)
	{
	if (strerrorname_np(nErrCode))
		return env->NewStringUTF(strerror(nErrCode));
	return Java_mmm_mt7_twcommon_TwLang_getLongErrorMessage(env, hThis, nErrCode);
	}
TW_JNI(jstring, TwLang, formatMessage, jstring strText, jobjectArray arrArgs)
	{
	std::vector<std::string> arrTexts;
	jclass hString = env->FindClass("java/lang/String");
	jmethodID hValueOf = env->GetStaticMethodID(hString, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	for (jsize i = 0; arrArgs && i < env->GetArrayLength(arrArgs); i++)
		arrTexts.push_back(str(env, (jstring) env->CallStaticObjectMethod(hString, hValueOf,
			env->GetObjectArrayElement(arrArgs, i))));
	return env->NewStringUTF(format(str(env, strText), arrTexts).c_str());
	}
// -- TwHelp ---
/** runs xdg-open, found on PATH, and waits */
TW_JNI(void, TwHelp, launchURI, jstring strQuery)
	{
	std::string strUri = str(env, strQuery);
	char *arrArgv[] = { (char *) "xdg-open", &strUri[0], NULL };
	pid_t hProcess;
	int nStatus, nErr = posix_spawnp(&hProcess, "xdg-open", NULL, NULL, arrArgv, environ);
	if (nErr)
		return (void) throwStatus(env, 3, strUri, strerror(nErr));
	waitpid(hProcess, &nStatus, 0);
	if (nStatus)
		throwStatus(env, 3, strUri, "exit status " + std::to_string(WIFEXITED(nStatus) ? WEXITSTATUS(nStatus) : nStatus));
	}
TW_JNI(void, TwHelp, launch, jstring strTopic)
	{
	Java_mmm_mt7_twcommon_TwHelp_launchURI(env, hThis, env->NewStringUTF(("help:" + str(env, strTopic)).c_str()));
	}
// -- TwLibrary ---
TW_JNI(void, TwLibrary, create, jstring strPath)
	{
	std::string str = ::str(env, strPath);
	void *hLib = dlopen(str.c_str(), RTLD_LAZY | RTLD_LOCAL);
	if (hLib)
		TW_SET_OBJECT(new TwLib { hLib, 1 });
	else
		throwStatus(env, 1, str, dlerror());
	}
TW_JNI(jstring, TwLibrary, getName, jboolean bFullName)
	{
	const char *pszPath = libraryPath(env, hThis), *psz = pszPath ? strrchr(pszPath, '/') : NULL;
	return pszPath ? env->NewStringUTF(bFullName || !psz ? pszPath : psz + 1) : NULL;
	}
TW_JNI(jlong, TwLibrary, getSymbol, jstring strProc)
	{
	TwLib *pLib = TW_OBJECT(TwLib);
	return pLib ? (jlong) dlsym(pLib->hLib, str(env, strProc).c_str()) : 0;
	}
/** the numbers after ".so." in the real file name */
TW_JNI(jobject, TwLibrary, getVersion)
	{
	const char *arrFields[] = { "m_nMajorRelease", "m_nMinorRelease", "m_nServiceRelease", "m_nBuildNumber" };
	jclass hClass = env->FindClass("mmm/mt7/twcommon/TwLibraryVersion");
	jobject hVersion = env->NewObject(hClass, env->GetMethodID(hClass, "<init>", "()V"));
	const char *pszPath = libraryPath(env, hThis);
	char szPath[PATH_MAX], *psz = pszPath && realpath(pszPath, szPath) ? strstr(strrchr(szPath, '/'), ".so.") : NULL;
	if (psz)
		psz += 3;
	for (int i = 0; psz && i < 4 && *psz == '.' && psz[1] >= '0' && psz[1] <= '9'; i++)
		env->SetIntField(hVersion, env->GetFieldID(hClass, arrFields[i], "I"), strtol(psz + 1, &psz, 10));
	return hVersion;
	}
TW_JNI(void, TwLibrary, attach)
	{
	TwLib *pLib = TW_OBJECT(TwLib);
	if (pLib)
		pLib->nRefs++;
	}
TW_JNI(void, TwLibrary, release)
	{
	TwLib *pLib = TW_OBJECT(TwLib);
	if (pLib && --pLib->nRefs == 0)
		{
		dlclose(pLib->hLib);
		delete pLib;
		TW_SET_OBJECT(NULL);
		}
	}
TW_JNI(jint, TwLibrary, invokeIntFunction, jobject iInterface, jstring strProcedure, jobjectArray arrArgs)
	{
	ffi_arg nResult = 0;
	invoke(env, hThis, iInterface, strProcedure, arrArgs, &ffi_type_sint, &nResult);
	return (jint) nResult;
	}
TW_JNI(jstring, TwLibrary, invokeTextFunction, jobject iInterface, jstring strProcedure, jobjectArray arrArgs)
	{
	const char *pszResult = NULL;
	invoke(env, hThis, iInterface, strProcedure, arrArgs, &ffi_type_pointer, &pszResult);
	return pszResult ? env->NewStringUTF(pszResult) : NULL;
	}
TW_JNI(void, TwLibrary, invokeVoidFunction, jobject iInterface, jstring strProcedure, jobjectArray arrArgs)
	{
	invoke(env, hThis, iInterface, strProcedure, arrArgs, &ffi_type_void, NULL);
	}
TW_JNI(jboolean, TwLibrary, execute, jobject iInterface, jstring strSignature)
	{
	return invoke(env, hThis, iInterface, strSignature, NULL, &ffi_type_void, NULL);
	}
// -- TwLibraryFind ---
static int compareNames(const FTSENT **ppA, const FTSENT **ppB)
	{
	return strcmp((*ppA)->fts_name, (*ppB)->fts_name);
	}
TW_JNI(void, TwLibraryFind, create, jstring strStartPath, jstring strMask, jboolean bRecursively)
	{
	std::string strStart = str(env, strStartPath);
	char *arrPaths[] = { &strStart[0], NULL };
	FTS *pFts = fts_open(arrPaths, FTS_PHYSICAL | FTS_NOCHDIR, compareNames);
	if (pFts)
		TW_SET_OBJECT(new TwFind { pFts, str(env, strMask), bRecursively });
	}
/** the next file matching the mask that loads */
TW_JNI(jobject, TwLibraryFind, findNext)
	{
	TwFind *pFind = TW_OBJECT(TwFind);
	jclass hClass = env->FindClass("mmm/mt7/twcommon/TwLibrary");
	jmethodID hInit = env->GetMethodID(hClass, "<init>", "(Ljava/lang/String;)V");
	for (FTSENT *p; pFind && (p = fts_read(pFind->pFts)); )
		{
		if (p->fts_errno)
			return throwStatus(env, 2, p->fts_path, strerror(p->fts_errno));
		if (p->fts_info == FTS_D && p->fts_level > 0 && !pFind->bRecursively)
			fts_set(pFind->pFts, p, FTS_SKIP);
		jobject hLib = p->fts_info == FTS_F && !fnmatch(pFind->strMask.c_str(), p->fts_name, 0)
			? env->NewObject(hClass, hInit, env->NewStringUTF(p->fts_path)) : NULL;
		if (hLib)
			return hLib;
		env->ExceptionClear();
		}
	return NULL;
	}
TW_JNI(void, TwLibraryFind, release)
	{
	TwFind *pFind = TW_OBJECT(TwFind);
	if (pFind)
		fts_close(pFind->pFts), delete pFind;
	TW_SET_OBJECT(NULL);
	}
// -- TwLibraryList ---
/** set first: finalize() frees it after a TwStatus */
TW_JNI(void, TwLibraryList, create, jobject iFind)
	{
	TwList *pList = new TwList;
	TW_SET_OBJECT(pList);
	jmethodID hFindNext = env->GetMethodID(env->GetObjectClass(iFind), "findNext", "()Lmmm/mt7/twcommon/TwLibrary;");
	for (jobject hLib; (hLib = env->CallObjectMethod(iFind, hFindNext)); env->DeleteLocalRef(hLib))
		pList->push_back(env->NewGlobalRef(hLib));
	}
TW_JNI(jint, TwLibraryList, getCount)
	{
	TwList *pList = TW_OBJECT(TwList);
	return pList ? pList->size() : 0;
	}
TW_JNI(jobject, TwLibraryList, getLibrary, jint nIndex)
	{
	TwList *pList = TW_OBJECT(TwList);
	return pList && nIndex >= 0 && nIndex < (jint) pList->size() ? env->NewLocalRef((*pList)[nIndex]) : NULL;
	}
TW_JNI(void, TwLibraryList, release)
	{
	TwList *pList = TW_OBJECT(TwList);
	if (pList)
		for (jobject hLib : *pList)
			env->DeleteGlobalRef(hLib);
	delete pList;
	TW_SET_OBJECT(NULL);
	}
