import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

// runs MainProgram as a user runs it, in the current folder, with the options of an earlier run set back
public class Runs {

	static void write(String sName, String sLines) throws Exception
	{
		FileWriter fw=new FileWriter(sName);
		fw.write(sLines);
		fw.close();
	}

	// 30 rows: x1 decides the class, x2 and x3 are noise; the class is low/high, or numeric close to x1
	static void writeLearning(String sName, boolean bNumericClass) throws Exception
	{
		String sLines="x1,x2,x3,y\n";
		for(int i=0;i<30;i++)
			sLines=sLines + i + "," + (i*7)%10 + "," + (i*13)%11 + "," + (bNumericClass ? "" + (i + (i*7)%5/10.0) : (i<15 ? "low" : "high")) + "\n";
		write(sName,sLines);
	}

	static void main(String... args)
	{
		// Without -LearningFile, indexOf gives -1, so args[0] is taken as the file name.
		String sLearning=args[java.util.Arrays.asList(args).indexOf("-LearningFile")+1];
		// Deletes the output of earlier runs on this learning file, so that read finds only this
		// run's files.
		for(File f : new File(".").listFiles())
			if(f.getName().contains("_" + sLearning))
				f.delete();
		// MainProgram keeps its options in static fields. Setting them back stops one run's
		// options from reaching the next.
		MainProgram.m_numClasses=3;
		MainProgram.iMinInstancesPerClass=0;
		MainProgram.sTopredictFile="";
		MainProgram.sExternalCutPoints="";
		MainProgram.sFilter="";
		MainProgram.dataSetToPredict=null;
		MainProgram.flagConsensualCFS=false;
		MainProgram.flagModelBuilding=false;
		MainProgram.flagModelValidation=false;
		MainProgram.flagPerformPrediction=false;
		MainProgram.flagFilterClassDiscretization=false;
		MainProgram.flagWrapperAccuracy=false;
		MainProgram.flagSetClassDiscretization=false;
		MainProgram.main(args);
	}

	// lines of the file in the current folder whose name starts with the prefix
	static List<String> read(String sPrefix) throws Exception
	{
		// The first match is returned, in the order listFiles gives, so a prefix should match one
		// file only.
		for(File f : new File(".").listFiles())
			if(f.getName().startsWith(sPrefix))
				return Files.readAllLines(f.toPath());
		throw new AssertionError("no file " + sPrefix + "*");
	}
}
