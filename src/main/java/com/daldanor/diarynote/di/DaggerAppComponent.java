/*
 * Builds the app's object graph and injects it into the application, its activities, its services
 * and MainActivity's fragments. AppComponentBuilder takes the Application, and the root's
 * initialize then wires one provider per service in dependency order. Services such as the
 * preferences repository, the Realm, the diary store, the schedulers and the backup managers are
 * built on their first get() and reused after that. Injecting MyApplication gives it dispatching
 * injectors keyed by activity and service class, and each lookup makes a fresh subcomponent that
 * writes the shared services into that instance. MainActivity's subcomponent adds its own fragment
 * injector, so fragments are reached through it but still read the root's services.
 */
package com.daldanor.diarynote.di;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.daldanor.diarynote.app.MyApplication;
import com.daldanor.diarynote.app.MyApplicationInjector;
import com.daldanor.diarynote.db.model.DiaryStore;
import com.daldanor.diarynote.drive2.AlarmScheduler;
import com.daldanor.diarynote.drive2.AlarmSchedulerFactory;
import com.daldanor.diarynote.drive2.ApiRepositoryFactory;
import com.daldanor.diarynote.drive2.BackupManager;
import com.daldanor.diarynote.drive2.BackupManagerFactory;
import com.daldanor.diarynote.drive2.DiaryRepository;
import com.daldanor.diarynote.drive2.DiaryRepositoryFactory;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.drive2.SharedPrefRepositoryFactory;
import com.daldanor.diarynote.drive2.WorkScheduler;
import com.daldanor.diarynote.drive2.WorkSchedulerFactory;
import com.daldanor.diarynote.receiver.WidgetService;
import com.daldanor.diarynote.receiver.WidgetServiceInjector;
import com.daldanor.diarynote.service.PlayRecordService;
import com.daldanor.diarynote.service.PlayRecordServiceInjector;
import com.daldanor.diarynote.ui.activity.About;
import com.daldanor.diarynote.ui.activity.AboutInjector;
import com.daldanor.diarynote.ui.activity.AllReminders;
import com.daldanor.diarynote.ui.activity.AllRemindersInjector;
import com.daldanor.diarynote.ui.activity.MainActivity;
import com.daldanor.diarynote.ui.activity.MainActivityInjector;
import com.daldanor.diarynote.ui.activity.RestoreActivity;
import com.daldanor.diarynote.ui.activity.RestoreActivityInjector;
import com.daldanor.diarynote.ui.activity.SettingsActivity;
import com.daldanor.diarynote.ui.activity.SettingsActivityInjector;
import com.daldanor.diarynote.ui.activity.WhiteList;
import com.daldanor.diarynote.ui.activity.WhiteListInjector;
import com.daldanor.diarynote.ui.fragment.DiaryFragment;
import com.daldanor.diarynote.ui.fragment.DiaryFragmentInjector;
import com.daldanor.diarynote.ui.fragment.DrawingFragment;
import com.daldanor.diarynote.ui.fragment.DrawingFragmentInjector;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.ui.fragment.EditFragmentInjector;
import com.daldanor.diarynote.ui.fragment.GalleryImages;
import com.daldanor.diarynote.ui.fragment.GalleryImagesInjector;
import com.daldanor.diarynote.ui.fragment.GalleryRecorded;
import com.daldanor.diarynote.ui.fragment.GalleryRecordedInjector;
import com.daldanor.diarynote.ui.fragment.GalleryVideos;
import com.daldanor.diarynote.ui.fragment.GalleryVideosInjector;
import com.daldanor.diarynote.ui.fragment.GalleryView;
import com.daldanor.diarynote.ui.fragment.GalleryViewInjector;
import com.daldanor.diarynote.ui.fragment.HomeFragment;
import com.daldanor.diarynote.ui.fragment.HomeFragmentInjector;
import com.daldanor.diarynote.ui.fragment.LoginFragment;
import com.daldanor.diarynote.ui.fragment.LoginFragmentInjector;
import com.daldanor.diarynote.ui.fragment.SecurityFragment;
import com.daldanor.diarynote.ui.fragment.SecurityFragmentInjector;
import com.daldanor.diarynote.ui.fragment.SplashFragment;
import com.daldanor.diarynote.ui.fragment.SplashFragmentInjector;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel_Factory;
import com.daldanor.diarynote.ui.viewmodel.ViewModelFactory;
import com.daldanor.diarynote.ui.viewmodel.ViewModelFactory_Factory;
import com.daldanor.diarynote.utils.AppExecutors;
import com.daldanor.diarynote.utils.DefaultFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Root component. It owns every long-lived provider, and all its nested builders and subcomponents
 * are inner classes, so they read those same provider fields instead of keeping copies.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Only AppComponentBuilder.build calls this. By then the Application has been checked for null
   * and appModule has a value, so initialize can read both without checks.
   */
  private DaggerAppComponent(AppComponentBuilder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a new, independent builder. Two components built from two builders would
   * each make their own set of services.
   */
  public static AppComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  /**
   * These eight builder providers are assigned at the top of initialize. Each get() returns a new
   * builder, so no activity or service subcomponent is reused between two injections.
   */
  private Provider<MainActivityModule.Subcomponent.Builder> mainActivityBuilderProvider;

  private Provider<SettingsActivityModule.Subcomponent.Builder>
      settingsActivityBuilderProvider;

  private Provider<AllRemindersModule.Subcomponent.Builder> allRemindersBuilderProvider;

  private Provider<RestoreActivityModule.Subcomponent.Builder>
      restoreActivityBuilderProvider;

  private Provider<AboutActivityModule.Subcomponent.Builder> aboutBuilderProvider;

  private Provider<WhiteListModule.Subcomponent.Builder> whiteListBuilderProvider;

  private Provider<WidgetServiceModule.Subcomponent.Builder> widgetBuilderProvider;

  private Provider<PlayRecordServiceModule.Subcomponent.Builder>
      playRecordBuilderProvider;

  /**
   * Maps each activity class that supports injection to the provider of its builder. The
   * dispatching injector looks up the concrete class of the object being injected, so an activity
   * missing from this map cannot be injected through it.
   */
  private Map<
          Class<? extends Activity>,
          Provider<AndroidInjector.Factory<? extends Activity>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    // The 6 is the expected size for the six puts below and only sizes the map, so keep it in step
    // when an activity is added. The raw Provider casts are needed because the fields are typed as
    // builder providers while the map wants providers of AndroidInjector.Factory.
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
            newMapBuilder(6)
        .put(MainActivity.class, (Provider) mainActivityBuilderProvider)
        .put(SettingsActivity.class, (Provider) settingsActivityBuilderProvider)
        .put(AllReminders.class, (Provider) allRemindersBuilderProvider)
        .put(RestoreActivity.class, (Provider) restoreActivityBuilderProvider)
        .put(About.class, (Provider) aboutBuilderProvider)
        .put(WhiteList.class, (Provider) whiteListBuilderProvider)
        .build();
  }

  /**
   * A new map and a new dispatching injector are built on every call. MyApplication and each of
   * the four activities that receive one get separate but equal injectors.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf());
  }

  /**
   * Service counterpart of the activity map, with two entries. WidgetService and PlayRecordService
   * are the only services that can be injected through it.
   */
  private Map<
          Class<? extends Service>,
          Provider<AndroidInjector.Factory<? extends Service>>>
      getMapOfClassOfAndProviderOfFactoryOf2() {
    return MapBuilder.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>
            newMapBuilder(2)
        .put(WidgetService.class, (Provider) widgetBuilderProvider)
        .put(PlayRecordService.class, (Provider) playRecordBuilderProvider)
        .build();
  }

  /**
   * Like the activity version, this builds a new injector from a new map on each call. Only
   * injectMyApplication uses it.
   */
  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf2());
  }

  /**
   * Wraps the Application handed to the builder. Every get() returns that same object, and it
   * feeds the SharedPreferences, Realm, DiaryStore and DriveBackupManager factories.
   */
  private Provider<Application> applicationProvider;

  /**
   * Memoized in initialize and read only by the preferences repository binding below.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Preferences repository shared by the application, most activities, PlayRecordService and
   * several services built in initialize.
   */
  private Provider<SharedPrefRepository> appPreferencesProvider;

  /**
   * Holds the single io.realm.Realm instance shared by every activity, fragment and service that asks
   * for it.
   */
  private Provider<io.realm.Realm> realmProvider;

  /**
   * Holds the DiaryStore built by RepositoryFactory from the shared Realm and the Application.
   */
  private Provider<DiaryStore> databaseProvider;

  private Provider<AlarmScheduler> alarmSchedulerProvider;

  /**
   * Filled by ApiRepositoryFactory and typed as DriveBackupManager. Activities receive it through
   * setters named injectApiRepository.
   */
  private Provider<DriveBackupManager> driveBackupManagerProvider;

  private Provider<DiaryRepository> diaryRepositoryProvider;

  private Provider<BackupManager> backupManagerProvider;

  private Provider<WorkScheduler> workSchedulerProvider;

  /**
   * Kept as the factory type itself rather than a memoized provider. Its only use is as the single
   * provider value in the ViewModel map.
   */
  private MainActivityViewModel_Factory mainActivityViewModelFactory;

  /**
   * Provider of a map from ViewModel class to ViewModel provider, and the only input to
   * ViewModelFactory.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      getMapOfClassOfAndProviderOfViewModelAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<AppExecutors> appExecutorsProvider;

  // Singleton bindings are wrapped in DoubleCheck so each instance is created only once.
  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilder builder) {

    // Each anonymous provider builds a new inner builder instance on get(). Assigning them first
    // costs nothing, because no builder is created until an injection asks for one.
    this.mainActivityBuilderProvider =
        new Provider<MainActivityModule.Subcomponent.Builder>() {
          @Override
          public MainActivityModule.Subcomponent.Builder get() {
            return new MainActivityBuilder();
          }
        };

    this.settingsActivityBuilderProvider =
        new Provider<SettingsActivityModule.Subcomponent.Builder>() {
          @Override
          public SettingsActivityModule.Subcomponent.Builder get() {
            return new SettingsActivityBuilder();
          }
        };

    this.allRemindersBuilderProvider =
        new Provider<AllRemindersModule.Subcomponent.Builder>() {
          @Override
          public AllRemindersModule.Subcomponent.Builder get() {
            return new AllRemindersBuilder();
          }
        };

    this.restoreActivityBuilderProvider =
        new Provider<RestoreActivityModule.Subcomponent.Builder>() {
          @Override
          public RestoreActivityModule.Subcomponent.Builder get() {
            return new RestoreActivityBuilder();
          }
        };

    this.aboutBuilderProvider =
        new Provider<AboutActivityModule.Subcomponent.Builder>() {
          @Override
          public AboutActivityModule.Subcomponent.Builder get() {
            return new AboutBuilder();
          }
        };

    this.whiteListBuilderProvider =
        new Provider<WhiteListModule.Subcomponent.Builder>() {
          @Override
          public WhiteListModule.Subcomponent.Builder get() {
            return new WhiteListBuilder();
          }
        };

    this.widgetBuilderProvider =
        new Provider<WidgetServiceModule.Subcomponent.Builder>() {
          @Override
          public WidgetServiceModule.Subcomponent.Builder get() {
            return new WidgetBuilder();
          }
        };

    this.playRecordBuilderProvider =
        new Provider<PlayRecordServiceModule.Subcomponent.Builder>() {
          @Override
          public PlayRecordServiceModule.Subcomponent.Builder get() {
            return new PlayRecordBuilder();
          }
        };

    // The providers below are plain fields captured by value when passed to a factory. A provider
    // used as an argument must be assigned on an earlier line, or the factory would capture null
    // because the field is still unset.
    this.applicationProvider = InstanceFactory.create(builder.application);
    // Needs applicationProvider from the line above. DoubleCheck makes the SharedPreferences once
    // and hands the same one to the repository below.
    this.sharedPreferencesProvider =
        DoubleCheck.provider(
            SharedPreferencesFactory.create(builder.appModule, applicationProvider));
    // Must follow sharedPreferencesProvider. Swapping the two lines would pass a null field into
    // SharedPrefRepositoryFactory.
    this.appPreferencesProvider =
        DoubleCheck.provider(SharedPrefRepositoryFactory.create(sharedPreferencesProvider));
    // The Realm is built from appModule and the Application on the first get(), wherever in the
    // app that happens.
    this.realmProvider =
        DoubleCheck.provider(RealmFactory.create(builder.appModule, applicationProvider));
    // Depends on realmProvider and applicationProvider, both assigned above. It receives the same
    // realm provider as every other consumer, so it shares the single io.realm.Realm instance.
    this.databaseProvider =
        DoubleCheck.provider(
            RepositoryFactory.create(builder.appModule, realmProvider, applicationProvider));
    // Reads databaseProvider and appPreferencesProvider, so it has to stay below both. For
    // example, if AllReminders is the first to call get() here, that call also builds the
    // DiaryStore and the Realm beneath it.
    this.alarmSchedulerProvider =
        DoubleCheck.provider(AlarmSchedulerFactory.create(databaseProvider, appPreferencesProvider));
    // Takes realmProvider and applicationProvider, so it needs to stay below both.
    this.driveBackupManagerProvider =
        DoubleCheck.provider(ApiRepositoryFactory.create(realmProvider, applicationProvider));
    // Needs databaseProvider, alarmSchedulerProvider and driveBackupManagerProvider, so it has to
    // stay below all three.
    this.diaryRepositoryProvider =
        DoubleCheck.provider(
            DiaryRepositoryFactory.create(
                databaseProvider, alarmSchedulerProvider, driveBackupManagerProvider));
    // BackupManager and WorkScheduler below depend only on the preferences repository. Each is
    // made once and shared by MainActivityViewModel, SettingsActivity and, for BackupManager,
    // RestoreActivity.
    this.backupManagerProvider =
        DoubleCheck.provider(BackupManagerFactory.create(appPreferencesProvider));
    this.workSchedulerProvider =
        DoubleCheck.provider(WorkSchedulerFactory.create(appPreferencesProvider));
    // Takes six providers, all of them assigned above, so it must come after them. Unlike the
    // services it reads, it is not wrapped in DoubleCheck, so nothing here caches what it
    // produces.
    this.mainActivityViewModelFactory =
        MainActivityViewModel_Factory.create(
            diaryRepositoryProvider,
            appPreferencesProvider,
            backupManagerProvider,
            alarmSchedulerProvider,
            driveBackupManagerProvider,
            workSchedulerProvider);

    // The map has one entry, so ViewModelFactory can only reach MainActivityViewModel through it.
    // A new ViewModel needs its own put here and a matching expected size in place of the 1.
    this.getMapOfClassOfAndProviderOfViewModelAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1)
            .put(MainActivityViewModel.class, (Provider) mainActivityViewModelFactory)
            .build();

    // Memoized, so MainActivity and every fragment that takes a ViewModelFactory share one
    // instance built around the map above.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(getMapOfClassOfAndProviderOfViewModelAndProviderOfViewModelProvider));

    // DoubleCheck keeps one AppExecutors per component.
    this.appExecutorsProvider =
        DoubleCheck.provider(DefaultFactory.getInstance());
  }

  /**
   * Entry point for the application object. It must run before the app dispatches activity or
   * service injection, since those injectors are set on the application here.
   */
  @Override
  public void inject(MyApplication app) {
    injectMyApplication(app);
  }

  /**
   * Sets the activity injector, the service injector and the preferences repository, in that
   * order. The get() on appPreferencesProvider builds the SharedPreferences and the repository if
   * nothing has asked for them yet.
   */
  private MyApplication injectMyApplication(MyApplication instance) {
    MyApplicationInjector.setDispatchingAndroidInjectorActivity(
        instance, getDispatchingAndroidInjectorOfActivity());
    MyApplicationInjector.setDispatchingAndroidInjectorService(
        instance, getDispatchingAndroidInjectorOfService());
    MyApplicationInjector.setSharedPrefRepository(instance, appPreferencesProvider.get());
    return instance;
  }

  /**
   * checkNotNull makes seedInstance reject a null activity with a NullPointerException. build
   * refuses to run until seedInstance has stored an activity, and the stored activity is used only
   * for that check.
   */
  private final class MainActivityBuilder extends MainActivityModule.Subcomponent.Builder {
    private MainActivity mainActivity;

    @Override
    public void seedInstance(MainActivity instance) {
      this.mainActivity = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule.Subcomponent build() {
      // Guards against build being called without a seeded activity. This throws
      // IllegalStateException, naming MainActivity, instead of returning a subcomponent.
      if (this.mainActivity == null) {
        throw new IllegalStateException(
            MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivityImpl(this);
    }
  }

  /**
   * Per-activity subcomponent. Each MainActivity injection gets a new one with its own eleven
   * fragment builder providers, while every service it hands out comes from the root component.
   */
  private final class MainActivityImpl implements MainActivityModule.Subcomponent {
    private Provider<HomeFragmentModule.Subcomponent.Builder>
          homeFragmentBuilderProvider;

    private Provider<DiaryFragmentModule.Subcomponent.Builder>
          diaryFragmentBuilderProvider;

    private Provider<EditFragmentModule.Subcomponent.Builder>
          editFragmentBuilderProvider;

    private Provider<GalleryImagesModule.Subcomponent.Builder>
          galleryImagesBuilderProvider;

    private Provider<GalleryVideosModule.Subcomponent.Builder>
          galleryVideosBuilderProvider;

    private Provider<GalleryRecordedModule.Subcomponent.Builder>
          galleryRecordedBuilderProvider;

    private Provider<DrawingFragmentModule.Subcomponent.Builder>
          drawingFragmentBuilderProvider;

    private Provider<SecurityFragmentModule.Subcomponent.Builder>
          securityFragmentBuilderProvider;

    private Provider<SplashFragmentModule.Subcomponent.Builder>
          splashFragmentBuilderProvider;

    private Provider<GalleryViewModule.Subcomponent.Builder>
          galleryViewBuilderProvider;

    private Provider<LoginFragmentModule.Subcomponent.Builder>
          loginFragmentBuilderProvider;

    /**
     * The builder argument is passed on but never read. The constructor's only job is to assign
     * the fragment builder providers before any injection uses them.
     */
    private MainActivityImpl(MainActivityBuilder builder) {
      initialize(builder);
    }

    /**
     * Shares its name with the root's activity-map method but hides it here. Unqualified calls
     * inside this subcomponent reach this fragment map, which has eleven entries, matching the 11
     * below.
     */
    private Map<
            Class<? extends Fragment>,
            Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return MapBuilder.<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              newMapBuilder(11)
          .put(HomeFragment.class, (Provider) homeFragmentBuilderProvider)
          .put(DiaryFragment.class, (Provider) diaryFragmentBuilderProvider)
          .put(EditFragment.class, (Provider) editFragmentBuilderProvider)
          .put(GalleryImages.class, (Provider) galleryImagesBuilderProvider)
          .put(GalleryVideos.class, (Provider) galleryVideosBuilderProvider)
          .put(GalleryRecorded.class, (Provider) galleryRecordedBuilderProvider)
          .put(DrawingFragment.class, (Provider) drawingFragmentBuilderProvider)
          .put(SecurityFragment.class, (Provider) securityFragmentBuilderProvider)
          .put(SplashFragment.class, (Provider) splashFragmentBuilderProvider)
          .put(GalleryView.class, (Provider) galleryViewBuilderProvider)
          .put(LoginFragment.class, (Provider) loginFragmentBuilderProvider)
          .build();
    }

    /**
     * Builds a new fragment injector from a new map on every call. MainActivity keeps the one it
     * receives during injection.
     */
    private DispatchingAndroidInjector<Fragment>
          getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * The fragment builders created here are inner classes of this subcomponent, so each fragment
     * subcomponent belongs to the activity subcomponent that produced it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final MainActivityBuilder builder) {

      this.homeFragmentBuilderProvider =
          new Provider<HomeFragmentModule.Subcomponent.Builder>() {
            @Override
            public HomeFragmentModule.Subcomponent.Builder get() {
              return new HomeFragmentBuilder();
            }
          };

      this.diaryFragmentBuilderProvider =
          new Provider<DiaryFragmentModule.Subcomponent.Builder>() {
            @Override
            public DiaryFragmentModule.Subcomponent.Builder get() {
              return new DiaryFragmentBuilder();
            }
          };

      this.editFragmentBuilderProvider =
          new Provider<EditFragmentModule.Subcomponent.Builder>() {
            @Override
            public EditFragmentModule.Subcomponent.Builder get() {
              return new EditFragmentBuilder();
            }
          };

      this.galleryImagesBuilderProvider =
          new Provider<GalleryImagesModule.Subcomponent.Builder>() {
            @Override
            public GalleryImagesModule.Subcomponent.Builder get() {
              return new GalleryImagesBuilder();
            }
          };

      this.galleryVideosBuilderProvider =
          new Provider<GalleryVideosModule.Subcomponent.Builder>() {
            @Override
            public GalleryVideosModule.Subcomponent.Builder get() {
              return new GalleryVideosBuilder();
            }
          };

      this.galleryRecordedBuilderProvider =
          new Provider<GalleryRecordedModule.Subcomponent.Builder>() {
            @Override
            public GalleryRecordedModule.Subcomponent.Builder get() {
              return new GalleryRecordedBuilder();
            }
          };

      this.drawingFragmentBuilderProvider =
          new Provider<DrawingFragmentModule.Subcomponent.Builder>() {
            @Override
            public DrawingFragmentModule.Subcomponent.Builder get() {
              return new DrawingFragmentBuilder();
            }
          };

      this.securityFragmentBuilderProvider =
          new Provider<SecurityFragmentModule.Subcomponent.Builder>() {
            @Override
            public SecurityFragmentModule.Subcomponent.Builder get() {
              return new SecurityFragmentBuilder();
            }
          };

      this.splashFragmentBuilderProvider =
          new Provider<SplashFragmentModule.Subcomponent.Builder>() {
            @Override
            public SplashFragmentModule.Subcomponent.Builder get() {
              return new SplashFragmentBuilder();
            }
          };

      this.galleryViewBuilderProvider =
          new Provider<GalleryViewModule.Subcomponent.Builder>() {
            @Override
            public GalleryViewModule.Subcomponent.Builder get() {
              return new GalleryViewBuilder();
            }
          };

      this.loginFragmentBuilderProvider =
          new Provider<LoginFragmentModule.Subcomponent.Builder>() {
            @Override
            public LoginFragmentModule.Subcomponent.Builder get() {
              return new LoginFragmentBuilder();
            }
          };
    }

    /**
     * Called once per MainActivity instance through the dispatching activity injector.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * The first get() on realmProvider or viewModelFactoryProvider, wherever it happens, creates
     * the shared instance; later injections get the same object. MainActivity receives the
     * AppExecutors through injectAppExecutors.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivityInjector.injectRealm(instance, realmProvider.get());
      // This is the fragment injector from this subcomponent, not the root's activity injector.
      // Fragments attached to MainActivity are resolved through the eleven-entry map above.
      MainActivityInjector.injectDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      MainActivityInjector.injectViewModelFactory(
          instance, viewModelFactoryProvider.get());
      MainActivityInjector.injectAppExecutors(instance, appExecutorsProvider.get());
      return instance;
    }

    /**
     * Same contract as the activity builders: seedInstance rejects null, and build throws until a
     * HomeFragment has been seeded.
     */
    private final class HomeFragmentBuilder extends HomeFragmentModule.Subcomponent.Builder {
      private HomeFragment homeFragment;

      @Override
      public void seedInstance(HomeFragment instance) {
        this.homeFragment = Preconditions.checkNotNull(instance);
      }

      @Override
      public HomeFragmentModule.Subcomponent build() {
        if (this.homeFragment == null) {
          throw new IllegalStateException(
              HomeFragment.class.getCanonicalName() + " must be set");
        }
        return new HomeFragmentImpl(this);
      }
    }

    /**
     * Receives the ViewModelFactory, the Realm and AppExecutors. The builder is ignored, so the
     * seeded fragment affects nothing beyond the build check.
     */
    private final class HomeFragmentImpl implements HomeFragmentModule.Subcomponent {
      private HomeFragmentImpl(HomeFragmentBuilder builder) {}

      @Override
      public void inject(HomeFragment fragment) {
        injectHomeFragment(fragment);
      }

      /**
       * DaggerAppComponent.this names the root's providers directly. The ViewModelFactory, Realm
       * and AppExecutors handed over are the same objects MainActivity got.
       */
      private HomeFragment injectHomeFragment(HomeFragment instance) {
        HomeFragmentInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        HomeFragmentInjector.injectRealm(instance, DaggerAppComponent.this.realmProvider.get());
        HomeFragmentInjector.injectAppExecutors(
            instance, DaggerAppComponent.this.appExecutorsProvider.get());
        return instance;
      }
    }

    /**
     * Rejects null in seedInstance and throws in build when nothing was seeded.
     */
    private final class DiaryFragmentBuilder extends DiaryFragmentModule.Subcomponent.Builder {
      private DiaryFragment diaryFragment;

      @Override
      public void seedInstance(DiaryFragment instance) {
        this.diaryFragment = Preconditions.checkNotNull(instance);
      }

      @Override
      public DiaryFragmentModule.Subcomponent build() {
        if (this.diaryFragment == null) {
          throw new IllegalStateException(
              DiaryFragment.class.getCanonicalName() + " must be set");
        }
        return new DiaryFragmentImpl(this);
      }
    }

    /**
     * Takes only the ViewModelFactory and AppExecutors. No Realm is injected into this fragment.
     */
    private final class DiaryFragmentImpl implements DiaryFragmentModule.Subcomponent {
      private DiaryFragmentImpl(DiaryFragmentBuilder builder) {}

      @Override
      public void inject(DiaryFragment fragment) {
        injectDiaryFragment(fragment);
      }

      private DiaryFragment injectDiaryFragment(DiaryFragment instance) {
        DiaryFragmentInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        DiaryFragmentInjector.injectAppExecutors(
            instance, DaggerAppComponent.this.appExecutorsProvider.get());
        return instance;
      }
    }

    /**
     * Seed-then-build rule as above. Building without a seeded EditFragment throws
     * IllegalStateException.
     */
    private final class EditFragmentBuilder extends EditFragmentModule.Subcomponent.Builder {
      private EditFragment editFragment;

      @Override
      public void seedInstance(EditFragment instance) {
        this.editFragment = Preconditions.checkNotNull(instance);
      }

      @Override
      public EditFragmentModule.Subcomponent build() {
        if (this.editFragment == null) {
          throw new IllegalStateException(
              EditFragment.class.getCanonicalName() + " must be set");
        }
        return new EditFragmentImpl(this);
      }
    }

    /**
     * Gets the shared ViewModelFactory and AppExecutors, with no Realm.
     */
    private final class EditFragmentImpl implements EditFragmentModule.Subcomponent {
      private EditFragmentImpl(EditFragmentBuilder builder) {}

      @Override
      public void inject(EditFragment fragment) {
        injectEditFragment(fragment);
      }

      private EditFragment injectEditFragment(EditFragment instance) {
        EditFragmentInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        EditFragmentInjector.injectAppExecutors(
            instance, DaggerAppComponent.this.appExecutorsProvider.get());
        return instance;
      }
    }

    /**
     * Same seed and build checks, for GalleryImages.
     */
    private final class GalleryImagesBuilder extends GalleryImagesModule.Subcomponent.Builder {
      private GalleryImages galleryImages;

      @Override
      public void seedInstance(GalleryImages instance) {
        this.galleryImages = Preconditions.checkNotNull(instance);
      }

      @Override
      public GalleryImagesModule.Subcomponent build() {
        if (this.galleryImages == null) {
          throw new IllegalStateException(
              GalleryImages.class.getCanonicalName() + " must be set");
        }
        return new GalleryImagesImpl(this);
      }
    }

    /**
     * Receives all three shared objects: ViewModelFactory, AppExecutors and the Realm.
     */
    private final class GalleryImagesImpl implements GalleryImagesModule.Subcomponent {
      private GalleryImagesImpl(GalleryImagesBuilder builder) {}

      @Override
      public void inject(GalleryImages fragment) {
        injectGalleryImages(fragment);
      }

      private GalleryImages injectGalleryImages(GalleryImages instance) {
        GalleryImagesInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        GalleryImagesInjector.injectAppExecutors(
            instance, DaggerAppComponent.this.appExecutorsProvider.get());
        GalleryImagesInjector.injectRealm(instance, DaggerAppComponent.this.realmProvider.get());
        return instance;
      }
    }

    /**
     * Same seed and build checks, for GalleryVideos.
     */
    private final class GalleryVideosBuilder extends GalleryVideosModule.Subcomponent.Builder {
      private GalleryVideos galleryVideos;

      @Override
      public void seedInstance(GalleryVideos instance) {
        this.galleryVideos = Preconditions.checkNotNull(instance);
      }

      @Override
      public GalleryVideosModule.Subcomponent build() {
        if (this.galleryVideos == null) {
          throw new IllegalStateException(
              GalleryVideos.class.getCanonicalName() + " must be set");
        }
        return new GalleryVideosImpl(this);
      }
    }

    /**
     * Like GalleryImagesImpl, this hands over the ViewModelFactory, AppExecutors and the shared
     * Realm.
     */
    private final class GalleryVideosImpl implements GalleryVideosModule.Subcomponent {
      private GalleryVideosImpl(GalleryVideosBuilder builder) {}

      @Override
      public void inject(GalleryVideos fragment) {
        injectGalleryVideos(fragment);
      }

      private GalleryVideos injectGalleryVideos(GalleryVideos instance) {
        GalleryVideosInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        GalleryVideosInjector.injectAppExecutors(
            instance, DaggerAppComponent.this.appExecutorsProvider.get());
        GalleryVideosInjector.injectRealm(instance, DaggerAppComponent.this.realmProvider.get());
        return instance;
      }
    }

    /**
     * Same seed and build checks, for GalleryRecorded.
     */
    private final class GalleryRecordedBuilder extends GalleryRecordedModule.Subcomponent.Builder {
      private GalleryRecorded galleryRecorded;

      @Override
      public void seedInstance(GalleryRecorded instance) {
        this.galleryRecorded = Preconditions.checkNotNull(instance);
      }

      @Override
      public GalleryRecordedModule.Subcomponent build() {
        if (this.galleryRecorded == null) {
          throw new IllegalStateException(
              GalleryRecorded.class.getCanonicalName() + " must be set");
        }
        return new GalleryRecordedImpl(this);
      }
    }

    /**
     * Injects the ViewModelFactory, AppExecutors and the Realm, in that order.
     */
    private final class GalleryRecordedImpl implements GalleryRecordedModule.Subcomponent {
      private GalleryRecordedImpl(GalleryRecordedBuilder builder) {}

      @Override
      public void inject(GalleryRecorded fragment) {
        injectGalleryRecorded(fragment);
      }

      private GalleryRecorded injectGalleryRecorded(GalleryRecorded instance) {
        GalleryRecordedInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        GalleryRecordedInjector.injectAppExecutors(
            instance, DaggerAppComponent.this.appExecutorsProvider.get());
        GalleryRecordedInjector.injectRealm(
            instance, DaggerAppComponent.this.realmProvider.get());
        return instance;
      }
    }

    /**
     * Same seed and build checks, for DrawingFragment.
     */
    private final class DrawingFragmentBuilder extends DrawingFragmentModule.Subcomponent.Builder {
      private DrawingFragment drawingFragment;

      @Override
      public void seedInstance(DrawingFragment instance) {
        this.drawingFragment = Preconditions.checkNotNull(instance);
      }

      @Override
      public DrawingFragmentModule.Subcomponent build() {
        if (this.drawingFragment == null) {
          throw new IllegalStateException(
              DrawingFragment.class.getCanonicalName() + " must be set");
        }
        return new DrawingFragmentImpl(this);
      }
    }

    /**
     * Gets the ViewModelFactory and AppExecutors but no Realm.
     */
    private final class DrawingFragmentImpl implements DrawingFragmentModule.Subcomponent {
      private DrawingFragmentImpl(DrawingFragmentBuilder builder) {}

      @Override
      public void inject(DrawingFragment fragment) {
        injectDrawingFragment(fragment);
      }

      private DrawingFragment injectDrawingFragment(DrawingFragment instance) {
        DrawingFragmentInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        DrawingFragmentInjector.injectAppExecutors(
            instance, DaggerAppComponent.this.appExecutorsProvider.get());
        return instance;
      }
    }

    /**
     * Same seed and build checks, for SecurityFragment.
     */
    private final class SecurityFragmentBuilder extends SecurityFragmentModule.Subcomponent.Builder {
      private SecurityFragment securityFragment;

      @Override
      public void seedInstance(SecurityFragment instance) {
        this.securityFragment = Preconditions.checkNotNull(instance);
      }

      @Override
      public SecurityFragmentModule.Subcomponent build() {
        if (this.securityFragment == null) {
          throw new IllegalStateException(
              SecurityFragment.class.getCanonicalName() + " must be set");
        }
        return new SecurityFragmentImpl(this);
      }
    }

    /**
     * Only the ViewModelFactory is injected, so this fragment reaches other services only through
     * its ViewModels.
     */
    private final class SecurityFragmentImpl implements SecurityFragmentModule.Subcomponent {
      private SecurityFragmentImpl(SecurityFragmentBuilder builder) {}

      @Override
      public void inject(SecurityFragment fragment) {
        injectSecurityFragment(fragment);
      }

      private SecurityFragment injectSecurityFragment(SecurityFragment instance) {
        SecurityFragmentInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Same seed and build checks, for SplashFragment.
     */
    private final class SplashFragmentBuilder extends SplashFragmentModule.Subcomponent.Builder {
      private SplashFragment splashFragment;

      @Override
      public void seedInstance(SplashFragment instance) {
        this.splashFragment = Preconditions.checkNotNull(instance);
      }

      @Override
      public SplashFragmentModule.Subcomponent build() {
        if (this.splashFragment == null) {
          throw new IllegalStateException(
              SplashFragment.class.getCanonicalName() + " must be set");
        }
        return new SplashFragmentImpl(this);
      }
    }

    /**
     * Injects just the shared ViewModelFactory.
     */
    private final class SplashFragmentImpl implements SplashFragmentModule.Subcomponent {
      private SplashFragmentImpl(SplashFragmentBuilder builder) {}

      @Override
      public void inject(SplashFragment fragment) {
        injectSplashFragment(fragment);
      }

      private SplashFragment injectSplashFragment(SplashFragment instance) {
        SplashFragmentInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Same seed and build checks, for GalleryView.
     */
    private final class GalleryViewBuilder extends GalleryViewModule.Subcomponent.Builder {
      private GalleryView galleryView;

      @Override
      public void seedInstance(GalleryView instance) {
        this.galleryView = Preconditions.checkNotNull(instance);
      }

      @Override
      public GalleryViewModule.Subcomponent build() {
        if (this.galleryView == null) {
          throw new IllegalStateException(
              GalleryView.class.getCanonicalName() + " must be set");
        }
        return new GalleryViewImpl(this);
      }
    }

    /**
     * Receives the ViewModelFactory, AppExecutors and the same Realm as the other gallery
     * fragments.
     */
    private final class GalleryViewImpl implements GalleryViewModule.Subcomponent {
      private GalleryViewImpl(GalleryViewBuilder builder) {}

      @Override
      public void inject(GalleryView fragment) {
        injectGalleryView(fragment);
      }

      private GalleryView injectGalleryView(GalleryView instance) {
        GalleryViewInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        GalleryViewInjector.injectAppExecutors(
            instance, DaggerAppComponent.this.appExecutorsProvider.get());
        GalleryViewInjector.injectRealm(instance, DaggerAppComponent.this.realmProvider.get());
        return instance;
      }
    }

    /**
     * Same seed and build checks, for LoginFragment.
     */
    private final class LoginFragmentBuilder extends LoginFragmentModule.Subcomponent.Builder {
      private LoginFragment loginFragment;

      @Override
      public void seedInstance(LoginFragment instance) {
        this.loginFragment = Preconditions.checkNotNull(instance);
      }

      @Override
      public LoginFragmentModule.Subcomponent build() {
        if (this.loginFragment == null) {
          throw new IllegalStateException(
              LoginFragment.class.getCanonicalName() + " must be set");
        }
        return new LoginFragmentImpl(this);
      }
    }

    /**
     * Only the ViewModelFactory is set here, like the security and splash fragments.
     */
    private final class LoginFragmentImpl implements LoginFragmentModule.Subcomponent {
      private LoginFragmentImpl(LoginFragmentBuilder builder) {}

      @Override
      public void inject(LoginFragment fragment) {
        injectLoginFragment(fragment);
      }

      private LoginFragment injectLoginFragment(LoginFragment instance) {
        LoginFragmentInjector.injectViewModelFactory(
            instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
        return instance;
      }
    }
  }

  /**
   * A new builder comes from settingsActivityBuilderProvider on each injection. It throws in build
   * if no SettingsActivity was seeded.
   */
  private final class SettingsActivityBuilder extends SettingsActivityModule.Subcomponent.Builder {
    private SettingsActivity settingsActivity;

    @Override
    public void seedInstance(SettingsActivity instance) {
      this.settingsActivity = Preconditions.checkNotNull(instance);
    }

    @Override
    public SettingsActivityModule.Subcomponent build() {
      if (this.settingsActivity == null) {
        throw new IllegalStateException(
            SettingsActivity.class.getCanonicalName() + " must be set");
      }
      return new SettingsActivityImpl(this);
    }
  }

  /**
   * This activity takes more root services than any other subcomponent here, seven in all. It
   * takes no dispatching injector.
   */
  private final class SettingsActivityImpl implements SettingsActivityModule.Subcomponent {
    private SettingsActivityImpl(SettingsActivityBuilder builder) {}

    @Override
    public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
    }

    /**
     * Setter names and provider field names differ, so go by the value types.
     * injectWorkScheduler receives the WorkScheduler from workSchedulerProvider, and
     * injectStorageRepository receives the BackupManager from backupManagerProvider.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      // Each get() returns the shared instance and builds it only if this is its first request.
      // For example, if SettingsActivity is the first consumer, this line builds the Realm, and
      // databaseProvider.get() two calls later builds the DiaryStore on that same Realm.
      SettingsActivityInjector.injectRealm(instance, realmProvider.get());
      SettingsActivityInjector.injectSharedPrefRepository(
          instance, appPreferencesProvider.get());
      SettingsActivityInjector.injectDiaryStore(
          instance, databaseProvider.get());
      // injectApiRepository takes the DriveBackupManager held in driveBackupManagerProvider.
      SettingsActivityInjector.injectApiRepository(
          instance, driveBackupManagerProvider.get());
      SettingsActivityInjector.injectAlarmScheduler(
          instance, alarmSchedulerProvider.get());
      SettingsActivityInjector.injectWorkScheduler(
          instance, workSchedulerProvider.get());
      SettingsActivityInjector.injectStorageRepository(
          instance, backupManagerProvider.get());
      return instance;
    }
  }

  /**
   * Seed-then-build builder for AllReminders. A null seed throws NullPointerException, and a
   * missing seed makes build throw.
   */
  private final class AllRemindersBuilder extends AllRemindersModule.Subcomponent.Builder {
    private AllReminders allReminders;

    @Override
    public void seedInstance(AllReminders instance) {
      this.allReminders = Preconditions.checkNotNull(instance);
    }

    @Override
    public AllRemindersModule.Subcomponent build() {
      if (this.allReminders == null) {
        throw new IllegalStateException(
            AllReminders.class.getCanonicalName() + " must be set");
      }
      return new AllRemindersImpl(this);
    }
  }

  /**
   * Receives the root's activity-level dispatching injector, not a fragment injector, along with
   * the DiaryStore, the preferences repository and the AlarmScheduler.
   */
  private final class AllRemindersImpl implements AllRemindersModule.Subcomponent {
    private AllRemindersImpl(AllRemindersBuilder builder) {}

    @Override
    public void inject(AllReminders activity) {
      injectAllReminders(activity);
    }

    /**
     * The dispatching injector handed over is newly built from the six-entry activity map,
     * separate from the one MyApplication holds.
     */
    private AllReminders injectAllReminders(AllReminders instance) {
      AllRemindersInjector.injectDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfActivity());
      AllRemindersInjector.injectDiaryStore(instance, databaseProvider.get());
      AllRemindersInjector.injectSharedPrefRepository(
          instance, appPreferencesProvider.get());
      AllRemindersInjector.injectAlarmScheduler(
          instance, alarmSchedulerProvider.get());
      return instance;
    }
  }

  /**
   * Builder for RestoreActivity's subcomponent. build throws until seedInstance has stored a
   * non-null activity.
   */
  private final class RestoreActivityBuilder extends RestoreActivityModule.Subcomponent.Builder {
    private RestoreActivity restoreActivity;

    @Override
    public void seedInstance(RestoreActivity instance) {
      this.restoreActivity = Preconditions.checkNotNull(instance);
    }

    @Override
    public RestoreActivityModule.Subcomponent build() {
      if (this.restoreActivity == null) {
        throw new IllegalStateException(
            RestoreActivity.class.getCanonicalName() + " must be set");
      }
      return new RestoreActivityImpl(this);
    }
  }

  /**
   * Receives the activity dispatching injector, preferences, the DriveBackupManager and the
   * BackupManager. No Realm or DiaryStore is set directly.
   */
  private final class RestoreActivityImpl implements RestoreActivityModule.Subcomponent {
    private RestoreActivityImpl(RestoreActivityBuilder builder) {}

    @Override
    public void inject(RestoreActivity activity) {
      injectRestoreActivity(activity);
    }

    /**
     * Reading driveBackupManagerProvider here builds the Realm too on first use, because the
     * DriveBackupManager is made from it.
     */
    private RestoreActivity injectRestoreActivity(RestoreActivity instance) {
      RestoreActivityInjector.injectDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfActivity());
      RestoreActivityInjector.injectSharedPrefRepository(
          instance, appPreferencesProvider.get());
      RestoreActivityInjector.injectApiRepository(
          instance, driveBackupManagerProvider.get());
      RestoreActivityInjector.injectStorageRepository(
          instance, backupManagerProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the About subcomponent, with the same null and missing-seed checks.
   */
  private final class AboutBuilder extends AboutActivityModule.Subcomponent.Builder {
    private About about;

    @Override
    public void seedInstance(About instance) {
      this.about = Preconditions.checkNotNull(instance);
    }

    @Override
    public AboutActivityModule.Subcomponent build() {
      if (this.about == null) {
        throw new IllegalStateException(About.class.getCanonicalName() + " must be set");
      }
      return new AboutImpl(this);
    }
  }

  /**
   * Takes only the activity dispatching injector and the preferences repository.
   */
  private final class AboutImpl implements AboutActivityModule.Subcomponent {
    private AboutImpl(AboutBuilder builder) {}

    @Override
    public void inject(About activity) {
      injectAbout(activity);
    }

    private About injectAbout(About instance) {
      AboutInjector.injectDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfActivity());
      AboutInjector.injectSharedPrefRepository(instance, appPreferencesProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the WhiteList subcomponent, with the same checks as the other builders.
   */
  private final class WhiteListBuilder extends WhiteListModule.Subcomponent.Builder {
    private WhiteList whiteList;

    @Override
    public void seedInstance(WhiteList instance) {
      this.whiteList = Preconditions.checkNotNull(instance);
    }

    @Override
    public WhiteListModule.Subcomponent build() {
      if (this.whiteList == null) {
        throw new IllegalStateException(
            WhiteList.class.getCanonicalName() + " must be set");
      }
      return new WhiteListImpl(this);
    }
  }

  /**
   * Like AboutImpl, this sets only the activity dispatching injector and the preferences
   * repository.
   */
  private final class WhiteListImpl implements WhiteListModule.Subcomponent {
    private WhiteListImpl(WhiteListBuilder builder) {}

    @Override
    public void inject(WhiteList activity) {
      injectWhiteList(activity);
    }

    private WhiteList injectWhiteList(WhiteList instance) {
      WhiteListInjector.injectDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfActivity());
      WhiteListInjector.injectSharedPrefRepository(instance, appPreferencesProvider.get());
      return instance;
    }
  }

  /**
   * Built through the service map that MyApplication holds, not the activity map. build throws if
   * no WidgetService was seeded.
   */
  private final class WidgetBuilder extends WidgetServiceModule.Subcomponent.Builder {
    private WidgetService widgetService;

    @Override
    public void seedInstance(WidgetService instance) {
      this.widgetService = Preconditions.checkNotNull(instance);
    }

    @Override
    public WidgetServiceModule.Subcomponent build() {
      if (this.widgetService == null) {
        throw new IllegalStateException(
            WidgetService.class.getCanonicalName() + " must be set");
      }
      return new WidgetImpl(this);
    }
  }

  /**
   * Service subcomponent whose builder argument is unused. Injection reads only root providers.
   */
  private final class WidgetImpl implements WidgetServiceModule.Subcomponent {
    private WidgetImpl(WidgetBuilder builder) {}

    @Override
    public void inject(WidgetService service) {
      injectWidgetService(service);
    }

    private WidgetService injectWidgetService(WidgetService instance) {
      // setDiaryDao receives the shared DiaryStore, and setRealm receives the same io.realm.Realm
      // instance the activities use.
      WidgetServiceInjector.setDiaryDao(instance, databaseProvider.get());
      WidgetServiceInjector.setRealm(instance, realmProvider.get());
      return instance;
    }
  }

  /**
   * Second and last service builder. The same rule applies: seed a non-null service, then build.
   */
  private final class PlayRecordBuilder extends PlayRecordServiceModule.Subcomponent.Builder {
    private PlayRecordService playRecordService;

    @Override
    public void seedInstance(PlayRecordService instance) {
      this.playRecordService = Preconditions.checkNotNull(instance);
    }

    @Override
    public PlayRecordServiceModule.Subcomponent build() {
      if (this.playRecordService == null) {
        throw new IllegalStateException(
            PlayRecordService.class.getCanonicalName() + " must be set");
      }
      return new PlayRecordImpl(this);
    }
  }

  /**
   * Injects nothing but the shared preferences repository.
   */
  private final class PlayRecordImpl implements PlayRecordServiceModule.Subcomponent {
    private PlayRecordImpl(PlayRecordBuilder builder) {}

    @Override
    public void inject(PlayRecordService service) {
      injectPlayRecordService(service);
    }

    /**
     * A get() here can be the first request for the preferences repository if this service is
     * injected before anything else reads it.
     */
    private PlayRecordService injectPlayRecordService(PlayRecordService instance) {
      PlayRecordServiceInjector.injectSharedPrefRepository(instance, appPreferencesProvider.get());
      return instance;
    }
  }

  /**
   * Static, so it holds no component reference. It only collects the inputs that the
   * DaggerAppComponent constructor passes to initialize.
   */
  private static final class AppComponentBuilder implements AppComponent.Builder {
    private AppModule appModule;

    private Application application;

    /**
     * Delegates to application(application), so the null check and the chaining return are the
     * same either way.
     */
    @Override
    public AppComponent.Builder bindApplication(Application application) {
      return application(application);
    }

    /**
     * appModule is defaulted before the Application check. This builder has no setter for
     * appModule, so build always creates a new AppModule here.
     */
    @Override
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // Reached when neither application nor bindApplication was called. It throws
      // IllegalStateException, naming Application.
      if (application == null) {
        throw new IllegalStateException(
            Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * checkNotNull throws NullPointerException on null, so build's IllegalStateException only
     * covers a setter that was never called. It returns this so calls can be chained before build.
     */
    public AppComponentBuilder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }
}
