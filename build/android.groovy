// Android steps of the Maven build (run by gmavenplus in generate-sources):
// unpacks every AAR dependency (jetifying the ones built on android.support), puts their classes on
// the classpath, runs Debian's aapt over the app's and the libraries' resources to make R and the
// binary resources file, and writes the config Robolectric reads.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import groovy.xml.XmlSlurper

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def classes = new File(project.build.outputDirectory)
def testClasses = new File(project.build.testOutputDirectory)
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'
def jetified = ['com.afollestad.material-dialogs:core', 'me.zhanghai.android.materialprogressbar:library']

def unzip = { File zip, File into ->
    new java.util.zip.ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(into, e.name)
            if (e.isDirectory()) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def out = a.scope == 'test' ? testClasses : classes
    if (!new File(dir, '.done').exists()) {
        def aar = a.file
        if ("${a.groupId}:${a.artifactId}".toString() in jetified) {
            def processor = Processor.getField('Companion').get(null)
                    .createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null)
            def jetifiedAar = new File(aarRoot, "${a.artifactId}-${a.version}-jetified.aar")
            aarRoot.mkdirs()
            processor.transform2([new FileMapping(aar, jetifiedAar)] as Set, true, false)
            aar = jetifiedAar
        }
        unzip(aar, dir)
        out.mkdirs()
        def jars = [new File(dir, 'classes.jar')]
        def libs = new File(dir, 'libs')
        if (libs.isDirectory()) jars += libs.listFiles().findAll { it.name.endsWith('.jar') }
        jars.findAll { it.exists() }.each { unzip(it, out) }
        new File(out, 'META-INF/MANIFEST.MF').delete()
        // aapt v1 does not know three forms of aapt2-era library resources; write them the old way.
        def res = new File(dir, 'res')
        if (res.isDirectory()) {
            res.eachFileRecurse { f ->
                if (!f.name.endsWith('.xml')) return
                def text = f.getText('UTF-8')
                def fixed = text
                if (f.parentFile.name.startsWith('values')) {
                    fixed = fixed.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    fixed = fixed.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
                    fixed = fixed.replaceAll(/<attr (name="android:[^"]+") format="[^"]*"/, '<attr $1')
                } else {
                    fixed = fixed.replaceAll(/"@id\//, '"@+id/')
                }
                if (fixed != text) f.setText(fixed, 'UTF-8')
            }
        }
        new File(dir, '.done').text = 'ok'
    }
    if (a.scope != 'test' && new File(dir, 'res').isDirectory()) resDirs << new File(dir, 'res')
    def rTxt = new File(dir, 'R.txt')
    if (a.scope != 'test' && rTxt.exists() && rTxt.length() > 0) {
        packages << new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.toString()
    }
}

def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'android/resources.ap_')
rDir.mkdirs()
apk.parentFile.mkdirs()
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes, '-J', rDir.path, '-F', apk.path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-A', new File(base, 'src/main/assets').path, '--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuilder()
proc.waitForProcessOutput(new StringBuilder(), err)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed:\n" + err)

project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(base, 'stubs/java').path)

def config = new File(testClasses, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=com.JalnoLia.Photo.Collage\n"
