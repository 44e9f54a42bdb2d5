// The app's global Parse Config (GetGlobalConfigCallback, KotlinUtils.showAppUpdatePopup / showMaintenanceNotice):
// written once into a new database; change it with the master key (PUT /parse/config) like any Parse Config.
module.exports = {
  localizedLocale: ['en', 'ko'],
  currencyLocale: { en: 'en_US', ko: 'ko_KR' },
  defaultLocale: 'en',
  currentProfilePack: null,
  defaultRequiredProfilePacks: [],
  forceNEXONLogin: false,
  limitedAndroidDevices: [],
  minimumSupportBuild_android: 1,
  minimumSupportBuild_aos: 1,
  maintenance: [],
};
