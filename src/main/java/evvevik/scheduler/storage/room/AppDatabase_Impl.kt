/*
 * Room database wiring that supplies the open helper, an invalidation tracker over two tables and
 * a lazily built appointment DAO, and declares no type converters, auto-migration specs or auto
 * migrations.
 */
package evvevik.scheduler.storage.room

import database.AppDatabaseOpenHelper
import dao.AppointmentDao
import dao.AppointmentDao_Impl
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Built on first access and reused, so every getAppointmentDao call returns the same DAO bound
     * to this database.
     */
    private val _appointmentDao: Lazy<AppointmentDao> = lazy {
        AppointmentDao_Impl(this)
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate
        = AppDatabaseOpenHelper(this)

    /**
     * Changes to either table notify observers; the empty maps mean no shadow tables or views.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this,
            LinkedHashMap(), LinkedHashMap(),  "appointments", "appointments_fetching_result")

    public override fun clearAllTables() {
        super.assertNotMainThread()
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out
            Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> =
      LinkedHashMap()
    // The DAO maps to an empty list, so it needs no type converters.
    _typeConvertersMap.put(AppointmentDao::class, emptyList())
    return _typeConvertersMap
  }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> =
            LinkedHashSet()

    public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<Migration> = ArrayList()

    public override fun getAppointmentDao(): AppointmentDao = _appointmentDao.value
}
